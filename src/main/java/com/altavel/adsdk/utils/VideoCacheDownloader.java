package com.altavel.adsdk.utils;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 视频广告使用的下载器
 * */
public final class VideoCacheDownloader{
	private static String extension = ".mp4";
	public static boolean completed = true;
   /**
    * Fetches url into downloadDir as md5 + ".mp4". It writes to md5 + ".tmp" first, then renames
    * that file to the final name in the finally block. Returns true at once if the final file
    * already exists.
    */
   public static boolean download(final String md5,final String url){
    	
		completed = false;
		InputStream stream = null;
		
        FileOutputStream output = null;
        boolean result = false;
        try {
        	// An existing file counts as a cache hit without any check of its size or content.
        	File f = new File(DownloadService.downloadDir + md5 + extension);
        	if(f.exists()){
        		completed = true;
        		return true;
        	}
        	URL videoUrl = new URL(url);
			URLConnection connection = videoUrl.openConnection();
			connection.connect();
			stream = connection.getInputStream();
			if (stream == null) {
				throw new RuntimeException("stream is null");
			}
			// The directory is created only once the connection has opened and returned a stream.
			f = new File(DownloadService.downloadDir);
        	if (!f.exists()) {
				f.mkdirs();
        	}
			output = new FileOutputStream(DownloadService.downloadDir + md5 + ".tmp");
			byte[] buffer = new byte[1024];
			int count;
			while (true) {
				count = stream.read(buffer);
				if (count == -1) {
					break;
				}
				output.write(buffer, 0, count);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}finally{
			if(stream != null){
				try{
					stream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			if(output != null){
				try{
					output.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			// Runs after both streams are closed, so the rename sees the whole written file. Only
			// a download that read to the end is renamed to the final name.
			File f = new File(DownloadService.downloadDir + md5 + ".tmp");
			if(result && f.exists()){
				completed = f.renameTo(new File(DownloadService.downloadDir + md5 + extension));
			}else{
				completed = false;
			}
		}
		// Only reached after a download attempt, not when the file was already cached
		completed = true;
		return result;
    }
}
