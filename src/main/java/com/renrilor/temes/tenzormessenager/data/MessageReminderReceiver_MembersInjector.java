/*
 * Sets the dbHelper, globalSetting and soundHelper fields of a MessageReminderReceiver that
 * already exists from three Dagger providers. The receiver is not created here. injectMembers
 * pulls one value per provider and hands it to the matching static setter, which assigns the field
 * directly.
 */
package com.renrilor.temes.tenzormessenager.data;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageReminderReceiver_MembersInjector
    implements MembersInjector<MessageReminderReceiver> {
  private final Provider<DbHelper> dbHelperProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  public MessageReminderReceiver_MembersInjector(
      Provider<DbHelper> dbHelperProvider,
      Provider<GlobalSetting> globalSettingProvider,
      Provider<SoundHelper> soundHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.soundHelperProvider = soundHelperProvider;
  }

  /**
   * Keeps the providers without calling them, so building the injector creates no DbHelper,
   * GlobalSetting or SoundHelper.
   */
  public static MembersInjector<MessageReminderReceiver> create(
      Provider<DbHelper> dbHelperProvider,
      Provider<GlobalSetting> globalSettingProvider,
      Provider<SoundHelper> soundHelperProvider) {
    return new MessageReminderReceiver_MembersInjector(
        dbHelperProvider, globalSettingProvider, soundHelperProvider);
  }

  @Override
  public void injectMembers(MessageReminderReceiver instance) {
    // Fields are filled in the order database helper, settings, sound helper; if one get throws,
    // the fields after it stay unset.
    injectDbHelper(instance, dbHelperProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
  }

  public static void injectDbHelper(MessageReminderReceiver instance, DbHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  public static void injectGlobalSetting(
      MessageReminderReceiver instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  /**
   * Each static setter can also be called on its own to place a single dependency without going
   * through the providers.
   */
  public static void injectSoundHelper(MessageReminderReceiver instance, SoundHelper soundHelper) {
    instance.soundHelper = soundHelper;
  }
}
