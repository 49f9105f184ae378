package com.renrilor.temes.tenzormessenager.data.remote.transfers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload;
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUploadFile;
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads the media of outgoing messages. A task runs the steps its stored state still needs
 * (ResumeUploadTaskFunction): prepare, begin a chunked upload, send chunks of at most
 * 1 MiB with Upload-Offset until the server holds the whole file, finish; the message then gets the
 * uploaded media and is sent. Every step stores its state, so a cancelled or failed upload resumes
 * where it stopped. Listeners are keyed by anchor and called on the main thread.
 */
public class UploadService {
    public final Context context;
    public final GlobalSetting globalSetting;
    public final HttpMediaHelper httpMediaHelper;
    public final HttpHelper httpHelper;
    public final ChatsAndMessagesService chatsAndMessagesService;
    public final DbHelper dbHelper;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, Task> uploadOperationIdMap = new ConcurrentHashMap<>();

    public UploadService(Context context, GlobalSetting globalSetting, HttpMediaHelper httpMediaHelper, HttpHelper httpHelper,
                         ChatsAndMessagesService chatsAndMessagesService, DbHelper dbHelper) {
        this.context = context;
        this.globalSetting = globalSetting;
        this.httpMediaHelper = httpMediaHelper;
        this.httpHelper = httpHelper;
        this.chatsAndMessagesService = chatsAndMessagesService;
        this.dbHelper = dbHelper;
    }

    /**
     * Stores the upload of a message's file and starts it; emits once it is stored.
     */
    public Single<Object> addTask(String id, String localPath, MessageType type, String chatId, Boolean needPrepare) {
        return dbHelper.addOrUpdateMediaUploadTask(id, localPath, type, chatId, needPrepare).map(it -> {
            Task task = new Task(id, chatId);
            Task waiting = uploadOperationIdMap.putIfAbsent(id, task);
            // A cell's listener that came before the upload was stored holds a task that found nothing to run: it hands its
            // listeners on to this one.
            if (waiting != null && waiting.disposable != null && waiting.disposable.isDisposed() && uploadOperationIdMap.replace(id, waiting, task)) {
                task.listeners.putAll(waiting.listeners);
                waiting = null;
            }
            if (waiting == null) start(task);
            return it;
        });
    }

    private void start(Task task) {
        uploadOperationIdMap.put(task.id, task);
        task.disposable = Flowable.just(task)
                .flatMap(new FindMediaUploadMapper(this))
                .flatMap(new ResumeUploadTaskFunction(this))
                .subscribeOn(Schedulers.io())
                .subscribe(IgnoreUploadResultConsumer.INSTANCE, e -> { });
    }

    /**
     * Adds a listener to a running upload and tells it the current progress. With no running
     * upload, a message whose media is already sent is reported finished (with size), otherwise
     * its upload is resumed.
     */
    public void addListener(String id, String anchorId, long size, UploadListener listener) {
        Task running = uploadOperationIdMap.get(id);
        if (running != null) {
            running.listeners.put(anchorId, listener);
            listener.onProgress(running.size, running.progress, running.processing, anchorId);
            return;
        }
        Task task = new Task(id, null);
        task.listeners.put(anchorId, listener);
        dbHelper.checkIfMediaMessageReady(id).flatMap(new SetAlreadyUploadFunction(task)).subscribe(t -> {
            if (t.alreadyUpload) {
                handler.post(() -> listener.onFinish(size, anchorId));
                return;
            }
            Task other = uploadOperationIdMap.putIfAbsent(id, t);
            if (other != null) other.listeners.put(anchorId, listener);
            else start(t);
        }, e -> handler.post(() -> listener.onError(e, anchorId)));
    }

    /**
     * Stops the upload of a message (by its id or its file's path). Its stored state stays, so
     * addListener resumes it.
     */
    public void cancel(String id) {
        for (Task task : uploadOperationIdMap.values()) {
            if (!id.equals(task.id) && !id.equals(task.localPath)) continue;
            uploadOperationIdMap.remove(task.id);
            if (task.disposable != null) task.disposable.dispose();
            handler.post(() -> {
                for (Map.Entry<String, UploadListener> e : task.listeners.entrySet()) e.getValue().onCancel(e.getKey());
            });
        }
    }

    public Flowable<Task> prepareUploadFile(Task task) {
        return Single.create(new PrepareUploadFileOnSubscribe(task, new File(task.localPath)))
                .flatMap(t -> dbHelper.updateMediaUpload(toUpload(t)))
                .toFlowable()
                .flatMap(new PrepareUploadFileJustFunction(task));
    }

    public Flowable<Task> createUploadFile(Task task) {
        File file = new File(task.localPath);
        task.size = file.length();
        return httpMediaHelper.uploadChunkBegin(new CreateUploadFile(globalSetting.getProfileId(), task.size, file.getName(), task.mimeType, task.type))
                .map(new SetUploadInfoFunction(task))
                .flatMap(t -> dbHelper.updateMediaUpload(toUpload(t)))
                .toFlowable()
                .flatMap(new CreateUploadFileJustFunction(task));
    }

    /**
     * Sends the file from the stored offset; each request carries one chunk, and the next one
     * follows until the server's offset reaches the size.
     */
    public Flowable<Task> uploadChunk(Task task) {
        String id = task.uploadInfo.getId();
        File file = new File(task.localPath);
        task.processing = false;
        return Single.defer(() -> httpMediaHelper.uploadChunk(id, file, task.uploadInfo.getOffset(), new ChunkUploadProgressNotifier(this, task)))
                .onErrorResumeNext(new ResumeChunkUploadFallback(this, id, task, file))
                .map(new SetChunkProgressFunction(task))
                .flatMap(t -> dbHelper.updateMediaUpload(toUpload(t)).flatMap(new UploadChunkJustFunction(t)))
                .toFlowable()
                .flatMap(t -> t.uploadInfo.getOffset() < t.uploadInfo.getSize() ? uploadChunk(t) : Flowable.just(t));
    }

    public Flowable<UploadedFile> finishUploadChunk(Task task) {
        return httpMediaHelper.uploadChunkFinish(task.uploadInfo.getId())
                .map(new SetDownloadUrlFunction(task))
                .flatMap(file -> dbHelper.updateMediaUpload(toUpload(task)).flatMap(new JustUploadedFileSingleFunction(file)))
                .toFlowable()
                .flatMap(new FinishUploadChunkMapper(this, task))
                .map(new RemoveUploadOperationFunction(this, task));
    }

    /**
     * One-request upload of the task's uploadContent.
     */
    public Flowable<UploadedFile> uploadFile(Task task) {
        return httpMediaHelper.uploadFile(task.uploadContent, globalSetting.getProfileId(), task.type, new File(task.localPath).getName(),
                        task.mimeType, new FileUploadProgressNotifier(this, task))
                .map(new SetDownloadUrlFunction(task))
                .flatMap(file -> dbHelper.updateMediaUpload(toUpload(task)).flatMap(new JustUploadedFileSingleFunction(file)))
                .toFlowable()
                .flatMap(file -> chatsAndMessagesService.updateMediaMessage(task.id, file).flatMap(new MessageToUploadedFileFunction(file)))
                .map(new RemoveUploadOperationFunction(this, task));
    }

    private static Upload toUpload(Task t) {
        return new Upload(t.id, t.localPath, t.chatId, t.mimeType, t.type, t.size, t.uploadInfo, t.progress, t.compress, t.prepared, t.downloadUrl);
    }

    public static class Task {
        public final String id;
        public String chatId;
        public MessageType type;
        public String localPath;
        public String mimeType;
        public long size;
        public long progress;
        public boolean processing;
        public boolean prepared;
        public Boolean compress;
        public ChunkUpload uploadInfo;
        public String downloadUrl;
        public String resultId;
        public boolean alreadyUpload;
        public byte[] uploadContent;
        public final Map<String, UploadListener> listeners = new ConcurrentHashMap<>();
        Disposable disposable;

        public Task(String id, String chatId) {
            this.id = id;
            this.chatId = chatId;
        }

        public Map<String, UploadListener> getListeners() {
            return listeners;
        }
    }

    /**
     * The stored state of an upload.
     */
    public static class Upload {
        public final String id;
        public final String localPath;
        public final String chatId;
        public final String mimeType;
        public final MessageType type;
        public final long size;
        public final ChunkUpload uploadInfo;
        public final long progress;
        public final Boolean compress;
        public final boolean prepared;
        public final String downloadUrl;

        public Upload(String id, String localPath, String chatId, String mimeType, MessageType type, long size, ChunkUpload uploadInfo,
                      long progress, Boolean compress, boolean prepared, String downloadUrl) {
            this.id = id;
            this.localPath = localPath;
            this.chatId = chatId;
            this.mimeType = mimeType;
            this.type = type;
            this.size = size;
            this.uploadInfo = uploadInfo;
            this.progress = progress;
            this.compress = compress;
            this.prepared = prepared;
            this.downloadUrl = downloadUrl;
        }
    }

    public interface UploadListener {
        void onProgress(long total, long progress, boolean processing, String anchor);

        void onFinish(long total, String anchor);

        void onError(Throwable err, String anchor);

        void onCancel(String anchor);
    }
}
