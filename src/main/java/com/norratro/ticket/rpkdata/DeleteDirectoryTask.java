/*
 * Runnable that deletes the owner's per-app directory, the path being AppChecks' root directory,
 * "/", owner.appId and a trailing "/", passed to FileUtil.delete.
 */
package com.norratro.ticket.rpkdata;

import java.io.File;

import com.norratro.ticket.common.AppChecks;
import com.norratro.utils.FileUtil;

/**
 * ディレクトリ自身の削除
 */
final class DeleteDirectoryTask implements Runnable
{
	/**
	 * インナークラス情報 
	 */
	final GameDataRpk owner;
	
	DeleteDirectoryTask(GameDataRpk owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// ディレクトリ自身の削除
		FileUtil.delete(new File(AppChecks.getRootDir() + "/" + this.owner.appId + "/"));
	}
}
