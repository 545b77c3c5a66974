/*
 * Fetches a lesson's details by id, then downloads the file the reply points to into the app's
 * file root, and listens on EventBus for download progress. getClassInfo subscribes
 * ClassInfoSubscriber on an IO thread, with results delivered on the main thread. Its onNext
 * parses the reply and calls downLoadFile, which prepares the target file and enqueues a Retrofit
 * call. On success that call streams the body to disk through writeResponseBodyToDisk. resume and
 * pause register and unregister this presenter, so progress events are delivered only between
 * those two calls.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.api.PingDianApi;
import com.velvafen.spoken.bean.event.DownloadProgressEvent;
import com.velvafen.spoken.mapper.LessonDetailMapper;
import com.velvafen.spoken.presenter.viewInterface.LessonDetailListView;
import com.velvafen.spoken.utils.CustomToast;
import com.velvafen.spoken.utils.LogUtil;
import com.velvafen.spoken.utils.previously.FileOperator;
import com.selvirel.entity.UiLessonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the lesson details and downloads the lesson file.
 */
public class LessonDetailListPresenter implements Presenter {
	LessonDetailMapper mapper = new LessonDetailMapper();
	public final int PAGE_SIZE = 10;

	//Through this interface, each data crossing layer will perform related rendering operations
	LessonDetailListView lessonDetailListView;

	/**
	 * Constructor
	 *
	 * @param view The view that renders the results.
	 */
	public LessonDetailListPresenter(LessonDetailListView view) {
		lessonDetailListView = view;
	}

	@Override
	public void resume() {
		// EventBus refuses to register the same subscriber twice, so each resume must be followed
		// by a pause before the next resume.
		EventBus.getDefault().register(this);
	}

	@Override
	public void pause() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void unSubscribe() {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Does nothing on this page.
	 *
	 * @param page
	 * @param isLoadMore
	 */
	public void requestLessonDetailList(int page, final boolean isLoadMore) {
	}

	/**
	 * Get course information
	 *
	 * @param lessonId
	 */
	public void getClassInfo(String lessonId) {
		ClassInfoSubscriber subscriber = new ClassInfoSubscriber();
		ApiManager.getInstance().getDaDaApiService().getClassInfo(lessonId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}


	/**
	 * Only the directory and file setup runs under the lock, because enqueue returns at once, so
	 * concurrent downloads are not serialized. Setup errors are only printed, and the call is
	 * still enqueued.
	 */
	public synchronized void downLoadFile(String url, String baseFileDir, String fileName) {
		final File fileDir = new File(baseFileDir);
		final File downloadFile = new File(baseFileDir, fileName);
		try {
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			if (!downloadFile.exists()) {
				downloadFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiManager.getInstance();
		PingDianApi service = ApiManager.getDownLoadService();
		Call<ResponseBody> call = service.downloadFileWithDynamicUrl(url);
		// Non-successful responses and network failures are only logged, and the view is not told
		// about them.
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					writeResponseBodyToDisk(response.body(), downloadFile);
				} else {
					LogUtil.d(TAG, "server contact failed");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtil.d(TAG, t.getMessage());
			}
		});
	}


	private final String TAG = "download";

	private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
		try {
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				byte[] fileReader = new byte[4096];
				// contentLength is used only in the progress log and is -1 when the server sends
				// no length.
				long fileSize = body.contentLength();
				long fileSizeDownloaded = 0;
				inputStream = body.byteStream();
				// Opening the stream truncates the file, so an earlier download with the same name
				// is overwritten.
				outputStream = new FileOutputStream(file);
				while (true) {
					int read = inputStream.read(fileReader);
					if (read == -1) {
						break;
					}
					outputStream.write(fileReader, 0, read);
					fileSizeDownloaded += read;
					LogUtil.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
				}
				outputStream.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Both streams are closed even after a read or write error. An IOException thrown
				// by close is caught by the outer try, which turns the result into false.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Receives download progress events on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadProgressUpdate(DownloadProgressEvent messageEvent) {
		if (messageEvent.isDone()) {
			CustomToast.showToast(AppApplication.getInstance(), "下载成功", Toast.LENGTH_SHORT);
		} else {
			// Percent done is bytes read times 100 divided by the total, with the multiplication
			// first so integer division keeps the value: 2048 of 8192 bytes gives 204800 / 8192 =
			// 25.
			LogUtil.e(TAG, ((int)(messageEvent.getBytesRead() * 100L / messageEvent.getContentLength())) + "");
		}
	}

	class ClassInfoSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			// A failed details request is only printed, and no download starts.
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				UiLessonResponse data = mapper.parseLessonListData(s);
				// Empty replies are skipped. The file is named after the lesson id plus .xml, so
				// lesson 42 is saved as 42.xml in the FileOperator root.
				downLoadFile(data.getXinUrl(), FileOperator.getRoot(), data.getLessonId() + ".xml");
			}
		}
	}
}
