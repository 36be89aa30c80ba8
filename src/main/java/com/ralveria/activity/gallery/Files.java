/*
 * Caches image bytes as files directly under the external storage root, since the path suffix is
 * empty. saveImage names the file after the last URL segment, while readImage and compare look a
 * file up by the MyHash.mixHashStr value of the URL. readData and saveData do the byte copying,
 * joining directory and name by plain string concatenation.
 */
package com.ralveria.activity.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class Files {
	private static String sd_card     = Environment.getExternalStorageDirectory()+"";
	private static String path      = "";
	
	public static void  mkdir(Context mcontext){
		// With path empty this is the storage root itself, so mkdir normally finds it already
		// present.
		File file=new File(sd_card+path);
		if(!file.exists()){
			file.mkdir();
			
		}
	}
	
	public static void saveImage(String URL,byte[] data) throws IOException{
		MyHash.mixHashStr(URL);
		String filename = URL.substring(URL.lastIndexOf("/"));
	   
	    saveData(sd_card,filename,data);
	}
	
	public static byte[] readImage(String url) throws IOException{
		String name = MyHash.mixHashStr(url);
		byte[] tmp = readData(sd_card+path,name);
		
		
		return tmp;
	}
	
	private static byte[] readData(String filePath,String fileName) throws IOException{
		String paths = filePath+fileName;
		File file = new File(paths);
		if (file.exists()) {
			InputStream inputstream = new FileInputStream(file);
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
			byte[] tmp = new byte[1024];
			int len;
			while ((len = inputstream.read(tmp)) != -1) {
				buffer.append(tmp, 0, len);
			}
			inputstream.close();
			return buffer.toByteArray();
		}else{
			return null;
		}
		
	}
	
	
	private static void saveData(String path,String fileName, byte[] data)
			throws IOException {
		File file = new File(path+fileName);
		System.out.println(path+fileName+"名字是什么");
		if (!file.exists()) {
			file.createNewFile();
		}
		BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
		try {
			outStream.write(data);
		} finally {
			outStream.close();
		}
	}
	public static boolean compare(String url){
		String name = MyHash.mixHashStr(url);
		String paths = sd_card+path+name;
		File file = new File(paths);
		return file.exists();
	}
}
