/*
 * Keeps two comma-separated lists of package names as text files in the private "apprecommend"
 * directory: installedPackages.txt and myPackages.txt. The readers split a file into a set, and
 * the savers join a set and overwrite the file, so addNewPackage is a read-modify-write of
 * myPackages.txt. A single instance is held for the process; it also registers a
 * PackageInstalledReceiver for package-added broadcasts with the "package" data scheme.
 */
package com.belradex.recommendapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvilia.listenbook.util.FileUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class PackageInstalledManager {
	/**
	 * Created by the first getInstance call and bound to that call's context; contexts passed
	 * later are ignored.
	 */
	private static PackageInstalledManager instance;
	private PackageInstalledReceiver packageInstalledReceiver;
	private Context mContext;

	private PackageInstalledManager(Context context) {
		mContext = context;
	}

	public static PackageInstalledManager getInstance(Context context) {
		if (instance == null)
			instance = new PackageInstalledManager(context);
		return instance;
	}

	/**
	 * Each call creates a new receiver and overwrites the field, so
	 * unRegisterPackageInstalledReceiver only removes the most recent one.
	 */
	public void registerPackageInstalledReceiver() {
		packageInstalledReceiver = new PackageInstalledReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		mContext.registerReceiver(packageInstalledReceiver, intentFilter);
	}

	public void unRegisterPackageInstalledReceiver() {
		mContext.unregisterReceiver(packageInstalledReceiver);
	}

	public HashSet<String> getInstalledPackages() {
		HashSet<String> packages = new HashSet<String>();
		File f = mContext.getDir("apprecommend", Context.MODE_PRIVATE);
		String filePath = f.getAbsolutePath() + File.separator
				+ "installedPackages.txt";
		String packagesStr = FileUtil.readFile(filePath);
		// A missing or empty file gives an empty set; content "a,b" gives {a, b}.
		if (packagesStr == null || packagesStr.length() == 0)
			return packages;
		String[] packageArray = packagesStr.split(",");
		for (String p : packageArray)
			packages.add(p);
		return packages;
	}
	
	public HashSet<String> getMyPackages() {
		HashSet<String> packages = new HashSet<String>();
		File f = mContext.getDir("apprecommend", Context.MODE_PRIVATE);
		String filePath = f.getAbsolutePath() + File.separator
				+ "myPackages.txt";
		String packagesStr = FileUtil.readFile(filePath);
		if (packagesStr == null || packagesStr.length() == 0)
			return packages;
		String[] packageArray = packagesStr.split(",");
		for (String p : packageArray)
			packages.add(p);
		return packages;
	}
	
	/**
	 * A null name is ignored, and a name already present causes no write.
	 */
	public void addNewPackage(String packageName) {
		if (packageName != null) {
			HashSet<String> packages = getMyPackages();
			if (!packages.contains(packageName)) {
				packages.add(packageName);
				saveMyPackages(packages);
			}
		}
	}

	public void saveInstalledPackages(HashSet<String> packages) {
		// Each name is prefixed with a comma and the leading comma is then cut, so {a, b} becomes
		// ",a,b" and then "a,b". An empty set writes "". The order follows HashSet iteration.
		Iterator<String> iter = packages.iterator();
		String packagesStr = "";
		while (iter.hasNext()) {
			packagesStr += "," + iter.next();
		}
		if (packagesStr.length() > 0) {
			packagesStr = packagesStr.substring(1);
		}

		File f = mContext.getDir("apprecommend", Context.MODE_PRIVATE);
		String filePath = f.getAbsolutePath() + File.separator
				+ "installedPackages.txt";
		FileUtil.writeToFile(filePath, packagesStr, false);
	}
	
	public void saveMyPackages(HashSet<String> packages) {
		Iterator<String> iter = packages.iterator();
		String packagesStr = "";
		while (iter.hasNext()) {
			packagesStr += "," + iter.next();
		}
		if (packagesStr.length() > 0) {
			packagesStr = packagesStr.substring(1);
		}

		File f = mContext.getDir("apprecommend", Context.MODE_PRIVATE);
		String filePath = f.getAbsolutePath() + File.separator
				+ "myPackages.txt";
		FileUtil.writeToFile(filePath, packagesStr, false);
	}
}
