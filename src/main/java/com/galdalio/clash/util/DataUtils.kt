/*
 * Deletes single files or whole directory trees, and lists the .txt files directly inside one
 * folder, logging each outcome. deleteFile sends plain files to deleteSingleFile and everything
 * else to deleteDirectory, which recurses through subfolders. A missing path or a failed delete is
 * reported by returning false.
 */
package com.galdalio.clash.util

import android.util.Log
import java.io.File

object DataUtils {

    /**
     * 删除文件夹目录下的所有文件及子目录，并删除该目录本身
     */
    @JvmStatic
    fun deleteDirectory(path: String): Boolean {
        var path = path
        // A trailing separator is added only when absent, so "/a/b" becomes "/a/b/". File still
        // resolves it to the same directory.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator
        }
        val directory = File(path)
        if (!directory.exists() || !directory.isDirectory) {
            Log.e("--Method--", "删除目录失败：${path}不存在！")
            return false
        }
        // Holds the result of the latest child deletion. The first failure stops the loop and
        // leaves the remaining children in place.
        var flag = true
        //删除文件夹中的所有文件，包括子目录
        val files = directory.listFiles()!!
        for (i in files.indices) {
            //删除子文件
            if (files[i].isFile) {
                flag = deleteSingleFile(files[i].absolutePath)
                if (!flag) break
            } //删除子目录
            else if (files[i].isDirectory) {
                // The recursion is depth-first, so each nested folder is emptied and removed
                // before its parent continues.
                flag = deleteDirectory(
                    files[i]
                        .absolutePath
                )
                if (!flag) break
            }
        }
        if (!flag) {
            Log.e("--Method--", "删除目录失败")
            return false
        }
        //删除当前空目录
        if (directory.delete()) {
            Log.e(
                "--Method--",
                "Copy_Delete.deleteDirectory: 删除目录"
                        + path + "成功！"
            )
            return true
        } else {
            Log.e("--Method--", "删除目录：" + path + "失败！")
            return false
        }
    }

    /**
     * 删除单个文件
     */
    @JvmStatic
    fun deleteSingleFile(filePath: String?): Boolean {
        val file = File(filePath)
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        return if (file.exists() && file.isFile) {
            if (file.delete()) {
                Log.e(
                    "--Method--",
                    "Copy_Delete.deleteSingleFile: 删除单个文件"
                            + filePath + "成功！"
                )
                true
            } else {
                Log.e("--Method--", "删除单个文件" + filePath + "失败！")
                false
            }
        } else {
            Log.e("--Method--", "删除单个文件失败：" + filePath + "不存在！")
            false
        }
    }

    /**
     * 删除文件，可以是单个文件或文件夹
     */
    fun deleteFile(delFile: String): Boolean {
        val file = File(delFile)
        if (!file.exists()) {
            Log.e("--Method--", "删除文件失败:" + delFile + "不存在！")
            return false
        } else {
            // Any existing non-file goes to deleteDirectory, which returns false if it is not a
            // directory.
            return if (file.isFile) deleteSingleFile(delFile) else deleteDirectory(delFile)
        }
    }


    /**
     * 获取路径下的所有 .txt 文件(不获取文件夹)
     */
    fun getAllFilePath(folderPath: String): List<String> {
        val filePaths: MutableList<String> = ArrayList()
        val files = File(folderPath).listFiles()
        // listFiles is null when the folder is missing or not a directory, which yields an empty
        // list.
        if (files != null) {
            for (i in files.indices) {
                //遍历文件
                if (files[i].isFile) {
                    Log.i("dirpath", "文     件：" + files[i].getName())
                    // The path is joined with "/", so "/sd/x/" with "a.txt" gives "/sd/x//a.txt".
                    val fileName =
                        folderPath + "/" + files[i].getName()
                    Log.i("getAllFilePath", "fileName：$fileName")
                    // The match is case-sensitive, so "A.TXT" is skipped.
                    if(fileName.endsWith(".txt")){
                        filePaths.add(fileName)
                    }
                }

            }
        }
        return filePaths
    }

}
