/*
 * Downloads one chapter's audio file to local storage, resuming from the bytes already present
 * when the server honours range requests. onPreExecute marks the file PREPARE. doInBackground
 * checks the network, sizes the local and remote files, probes range support, then appends the
 * response in batches while publishing progress at most about once a second. It returns null or
 * the caught Exception. onPostExecute and onCancelled settle the state, notify each activity's
 * listener, release the task in DownloadManager and call startDownload. Pausing works by setting
 * the state to PAUSE from outside; the task checks for this between steps and after each read.
 */
package com.torvilia.listenbook.download;

import android.os.AsyncTask;
import android.os.Build;

import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class DownloadFileTask extends AsyncTask<Object, Integer, Object> {
	private DownloadFile mDownloadFile;
	private long lastPublishProgress;
	
	public DownloadFileTask(DownloadFile file) {
		mDownloadFile = file;
	}
	
	@Override
	public void onPreExecute() {
		if(mDownloadFile != null) {
			mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_PREPARE);
			notifyDownloadStateChanged();
		}
	}
	
	@Override
	public Object doInBackground(Object... params) {
		
		// When offline, the task sets FAILED itself and returns null, so onPostExecute sets no
		// message of its own.
		if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			mDownloadFile.setFailedMessage("网络错误");
			mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_FAILED);
			return null;
		}
		
		InputStream input = null;
		OutputStream output = null;
		
		try{
			
			String desPathName = DownloadManager.getInstance().getDownloadChapterLocalPath(mDownloadFile.getBook(), mDownloadFile.getChapter());
			
			if (mDownloadFile == null) return null;
			mDownloadFile.setDownloadFilePathName(desPathName);
			
			File localFile = new File(desPathName);
			//获得本地文件已存在的大小  
			int existLen = 0;
			try {
				InputStream is = new FileInputStream(localFile);
				existLen = is.available();
				is.close();
			} catch (Exception e) {
			}
			
			if (mDownloadFile == null || mDownloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) return null;
			//设置本地文件请求的网络路径  
			URL url = new URL(mDownloadFile.getChapter().getAudioURL());
			URLConnection conexion = url.openConnection();
			// Returns -1 when the server sends no length. With no local bytes, 0 > -1 then takes
			// the delete branch below.
			int remoteFileLen = conexion.getContentLength();
			if (conexion instanceof HttpURLConnection) {
				((HttpURLConnection) conexion).disconnect();
			}
			// Equal lengths mean the file is already complete. Both sizes are set so that
			// onPostExecute marks FINISH; for example, 3,000,000 == 3,000,000. If both are 0, the
			// result is FAILED instead, because fileSize is not positive.
			if (existLen == remoteFileLen) {
				if (mDownloadFile == null) {
					return null;
				}
				mDownloadFile.setFileSize(existLen);
				mDownloadFile.setDownloadedSize(existLen);
				return null;
			} else if (existLen > remoteFileLen) {
				// 下载的文件大于原文件 则删除本地文件重新下载
				FileUtil.deleteFile(desPathName);
				existLen = 0;
			}
			//重新请求网络  
			conexion = url.openConnection();  
			//判断是否需要断点下载  
			if (isSupportResumeDownload(url)) {
				//断点下载  
				conexion.setRequestProperty("User-Agent", "NetFox"); 
				// Asks only for bytes from existLen onward, so this response's length covers only
				// the remaining part.
				conexion.setRequestProperty("RANGE", "bytes=" + existLen + "-");
			} else {
				FileUtil.deleteFile(desPathName);
				existLen = 0;
			}
			
			// Adds back the bytes already on disk. For example, 1,000,000 existing plus a
			// 2,000,000-byte response gives a fileSize of 3,000,000.
			mDownloadFile.setFileSize(conexion.getContentLength() + existLen);
			// Returns null without changing the state; onPostExecute then sees fileSize <= 0 and
			// sets FAILED, keeping this message.
			if (mDownloadFile.getFileSize() <= 0) {
				mDownloadFile.setFailedMessage("服务器错误");
				return null;
			}
			
			//获取文件流并下载
			if (mDownloadFile == null || mDownloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) return null;
			input = conexion.getInputStream();
			
			if (mDownloadFile == null || mDownloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) return null;
			if (input == null || mDownloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE)return null;
			// Each read is at most 50 KB, and a flush happens once more than 500 KB is buffered.
			// Before a put at most 500 KB is pending, so the total never exceeds 550 KB and fits
			// in this buffer.
			ByteBuffer byteBuffer = ByteBuffer.allocate(550 * 1024);
			byte buffer[] = new byte[50 * 1024];
			int offset = 0;
			int totalRead = existLen;
			//append write the existed size
			output = new FileOutputStream(localFile ,true);
			if (mDownloadFile == null) return null;
			// bytes buffered but not yet written to the file
			int readTotalCount = 0;
			// DOWNLOADING is set only once the stream is open, so listeners saw PREPARE until now.
			mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_DOWNLOADING);
			
			//循环往sd卡中写入  
			while ((offset = input.read(buffer)) != -1) {    
				totalRead = totalRead + offset;
				readTotalCount += offset;
				byteBuffer.put(buffer, 0, offset);
				
				if (readTotalCount > 500 * 1024) {
					byte[] arr = byteBuffer.array();
					output.write(arr, 0, readTotalCount);
					readTotalCount = 0;
					byteBuffer.clear();
				}
				
				// A pause is checked after the chunk has been buffered but before downloadedSize
				// is updated. The break still reaches the final write below, so the buffered bytes
				// land on disk.
				if(mDownloadFile == null || mDownloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) {
					break;
				}
				//update data
				mDownloadFile.setDownloadedSize(totalRead);
				//publish
				long delaTime = System.currentTimeMillis() - lastPublishProgress;
				// lastPublishProgress starts at 0, so the first read publishes. A negative delta,
				// caused by a clock set backwards, also publishes, so progress cannot stall.
				if (delaTime > 1000 || delaTime < 0) {
					lastPublishProgress = System.currentTimeMillis();
					publishProgress(totalRead, 0);
				}
			}
			
			// Writes whatever is still buffered, both after a normal end of stream and after a
			// pause break.
			byte[] arr = byteBuffer.array();
			output.write(arr, 0, readTotalCount);
			byteBuffer.clear();
			output.flush();
			publishProgress(totalRead, 0);
		}catch (Exception e){
			e.printStackTrace();
			// Returns the exception as the result so that onPostExecute marks the download FAILED.
			return e;
		}finally{
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Probes range support with a request starting at byte 10. Only a partial-content answer counts
	 * as support, at the cost of one extra connection.
	 */
	private boolean isSupportResumeDownload(URL url) {
		URLConnection conexion;
		try {
			conexion = url.openConnection();
			conexion.setRequestProperty("User-Agent", "NetFox"); 
			conexion.setRequestProperty("RANGE", "bytes=10-");
			InputStream is = conexion.getInputStream();
			if (is != null) {
				is.close();
				// A connection that is not HTTP never counts as supporting resume.
				return conexion instanceof HttpURLConnection
						&& ((HttpURLConnection) conexion).getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void onPostExecute(Object result) {
		// Every non-null result sets FAILED. The message comes from Exception.getMessage(), which
		// can be null.
		if(result != null) {
			if (mDownloadFile != null) {
				mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_FAILED);
				
				if (result instanceof Exception) {
					if (result instanceof SocketException) {
						mDownloadFile.setFailedMessage(((Exception) result).getMessage());
					} else if (result instanceof IOException) {
						mDownloadFile.setFailedMessage(((Exception) result).getMessage());
					} else {
						mDownloadFile.setFailedMessage(((Exception) result).getMessage());
					}
				} else {
					mDownloadFile.setFailedMessage("");
				}
			}
		} else {
			// FINISH needs the whole file. A paused run with a positive fileSize and a shorter
			// downloadedSize matches neither branch and keeps its PAUSE state.
			if (mDownloadFile != null && mDownloadFile.getFileSize() > 0 && mDownloadFile.getFileSize() == mDownloadFile.getDownloadedSize()) {
				
				mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_FINISH);
			} else if (mDownloadFile != null && mDownloadFile.getFileSize() <= 0) {
				
				mDownloadFile.setDownloadState(DownloadFile.DOWN_STATE_FAILED);
			}
		}
		if (mDownloadFile != null) {
			
			notifyDownloadStateChanged();
			// The final state is saved through DownloadManager after the listeners have been
			// notified.
			DownloadManager.getInstance().updateDataBase(mDownloadFile);
		}
		// The manager's current task is cleared before startDownload is called.
		DownloadManager.getInstance().setDownloadFileTask(null);
		
		DownloadManager.getInstance().startDownload();
	}
	
	@Override
	protected void onCancelled() {
		
		if (mDownloadFile != null) {
			
			notifyDownloadStateChanged();
		}
		
		DownloadManager.getInstance().setDownloadFileTask(null);
		DownloadManager.getInstance().startDownload();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		
		if (mDownloadFile != null) {
			
			notifyDownloadStateChanged();
		}
	}
	
	public void executeOnMyExecutor(Executor exec, Object... params) {
		// On SDK versions above 10 the given executor is used; older versions fall back to the
		// default execute.
		if (Build.VERSION.SDK_INT > 10) {  
			executeOnExecutor(exec, params);
		} else {
			execute(params);
		}
	}
	
	/**
	 * Called only from AsyncTask's main-thread callbacks. Each activity with a listener receives
	 * both onStateChanged and onFileChanged.
	 */
	private void notifyDownloadStateChanged() {
		if (mDownloadFile != null) {
			for (ActivityFrame activity : GlobalDataManager.getInstance().getActivitys()) {
				DownloadManager.OnDownloadListener listener = activity.getOnDownloadListener();
				if (activity.getOnDownloadListener() != null) {
					
					listener.onStateChanged(mDownloadFile);
					listener.onFileChanged();
				}
			}
		}
	}

	public DownloadFile getDownloadFile() {
		return mDownloadFile;
	}

	public void setDownloadFile(DownloadFile downloadFile) {
		this.mDownloadFile = downloadFile;
	}

}
