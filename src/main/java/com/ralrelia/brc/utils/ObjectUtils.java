/*
 * Persists a single serialized object in the app's private file "shou.config": writeObject
 * replaces the file's contents, readObject returns the stored object or null, and deleteObject
 * removes the file.
 */
package com.ralrelia.brc.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtils {
	private static String name="shou.config";
	public static void writeObject(Context c,Object o){
		ObjectOutputStream outStream = null;
		try {
			outStream=new ObjectOutputStream(c.openFileOutput(name,Context.MODE_PRIVATE));
			outStream.writeObject(o);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any failure, such as a missing file or a stream that can't be deserialized, is logged and
	 * yields null. Closing the object stream also closes the file stream under it, so the raw
	 * stream is closed on its own only when the object stream was never built.
	 */
	public static Object readObject(Context c){
		ObjectInputStream objectStream = null;
		FileInputStream inStream = null;
		Object object=null;
		try {
			inStream=c.openFileInput(name);
			objectStream=new ObjectInputStream(inStream);
			object=objectStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (objectStream != null) {
					objectStream.close();
				} else if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	
	public static boolean deleteObject(Context c){
		boolean result=false;
		L.i(c.getApplicationContext().getFilesDir().getAbsolutePath()+name);
		File mFile=new File(c.getApplicationContext().getFilesDir().getAbsolutePath(),name);
		if(mFile.isFile()){
			mFile.delete();
			result=true;
		}
		return result;
	}
}
