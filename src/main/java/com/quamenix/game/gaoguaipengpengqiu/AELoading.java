package com.quamenix.game.gaoguaipengpengqiu;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/* assets extract and load help class */
public class AELoading {
	Context mCtx;
	AssetManager mAM;
	
	public AELoading(Context ctx) {
		mCtx = ctx;
		mAM = ctx.getAssets();		
	}
	
	
	/**
	 * Copies every zip entry whose name starts with "assets" out of the package file into the
	 * app's private directory named apkName. Returns that directory's "assets" path, or null if an
	 * IOException is thrown.
	 */
	public String Extract(String apkPath, String apkName) {
		File targetDir;
		String targetPath;
		String assetPath;
	    BufferedOutputStream dest = null;
	    
		targetDir = mCtx.getDir(apkName, Context.MODE_WORLD_READABLE);	
		targetPath = targetDir.getAbsolutePath();
		assetPath = targetPath + "/assets";
		// The marker is made only after every entry is copied, so an extraction that stopped midway
		// runs again on the next call, and a finished one is not repeated.
		File f = new File(targetPath + "/assets.done");
		if(f.exists()){
			return assetPath;
		}
		try {
			
			File asset = new File(assetPath);
			asset.mkdir();

			ZipFile zf = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> emu = zf.entries();		
			while(emu.hasMoreElements()){
				ZipEntry entry = emu.nextElement();
				String ename = entry.getName();
				if (!ename.startsWith("assets"))
					continue;
				if (entry.isDirectory()){
					continue;
				}
				// Entry names keep their "assets/..." prefix, so files land under targetDir/assets
				// with the same relative layout as in the package.
				File destFile = new File(targetDir+"/"+ename);
				destFile.getParentFile().mkdirs();
				
				 BufferedInputStream is = 
			         new BufferedInputStream(zf.getInputStream(entry));
			     int currentByte;
			     // establish buffer for writing file
			     byte data[] = new byte[2048];
			     // write the current file to the destination
			     dest = new BufferedOutputStream(new FileOutputStream(destFile), 2048);
			     // read/write all current file data 
			     // in increments of the buffer size
			     while((currentByte = is.read(data, 0, 2048)) != -1) {
			        dest.write(data, 0, currentByte);
			     }
			     dest.flush();
			     dest.close();
			     is.close();				
			}
			zf.close();
			f.createNewFile();
					
		}catch (IOException e) {
			e.printStackTrace();
			assetPath = null;
		}	
        
		return assetPath;
	}
	
}
