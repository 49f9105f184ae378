package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment;

import com.renrilor.temes.tenzormessenager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseOperationPresenter_MembersInjector implements MembersInjector<BaseOperationPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  public BaseOperationPresenter_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<BaseOperationPresenter> create(Provider<DataManager> dataManagerProvider) {
    return new BaseOperationPresenter_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(BaseOperationPresenter instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(BaseOperationPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
