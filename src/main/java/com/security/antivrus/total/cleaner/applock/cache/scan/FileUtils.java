/*
 * Static helpers that sum the file sizes in a folder tree, delete files or folder trees (clearing
 * parent folders left empty), and turn byte counts into short text or scaled numbers using
 * 1024-based units.
 */
package com.security.antivrus.total.cleaner.applock.cache.scan;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Adds up the length of every file under the folder, at any depth. A null or non-folder
     * argument gives 0, and so does an unreadable subfolder.
     */
    public static long getDirSize(File file) {
        //判断文件是否存在
        long size = 0;
        if (file != null && file.isDirectory()) {
            //如果存在，判断是否为文件夹
            //返回文件夹中有的数据
            File[] fs = file.listFiles();
            if (fs != null && fs.length > 0) {
                //如果不为空，判断元素是否为文件夹
                for (File f : fs) {
                    if (f.isFile()) {
                        //为文件则将文件大小加到sizes中
                        size += f.length();
                    } else if (f.isDirectory()) {
                        //判断是否为文件夹,是的话，继续调用getDirSize，把f的路径传进去
                        //再遍历计算f目录下的总大小
                        size += getDirSize(f);
                    }
                }
            }
        }
        return size;
    }
    /**
     * A folder is deleted with its contents; a file is deleted along with any parent folders it
     * leaves empty.
     */
    public static void deleteFile(File file){
        if(file.isDirectory()){
            deleteRecursive(file,true);
        }else{
            deleteFileAndEmptyParents(file);
        }
    }

    /**
     * 删除文件，若所在目录因此变空，也递归删除该目录
     * @param file 文件或目录
     */
    public static void deleteFileAndEmptyParents(File file) {
        if (file.exists()){
            try {
                File parentFile = file.getParentFile();
                file.delete();                // 删除文件
                if (parentFile.listFiles().length == 0){    //若所在目录是空的
                    deleteFileAndEmptyParents(parentFile);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 利用递归删除文件以及文件夹
     * @param deleteSelf 是否删除自己
     */
    public static void deleteRecursive(File file,boolean deleteSelf) {
        if (file.exists()){
            try {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();  // 声明目录下所有的文件 files[];
                    for (int i = 0;i < files.length;i ++ ){  // 遍历目录下所有的文件
                        deleteRecursive(files[i], true);
                    }
                }
                if (deleteSelf){
                    if (!file.isDirectory()){
                        file.delete();
                    }else {
                        if (file.listFiles().length == 0){
                            file.delete();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Chooses the unit by 1024-based thresholds and prints two decimals: 1536 gives "1.50K" and
     * 1048576 gives "1.00M".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        } else {
            return df.format((double) size / 1073741824) + "G";
        }
    }

    /**
     * Scales by the same thresholds but with long division, which drops the fraction: 1536 gives
     * 1.0, not 1.5. The result carries no unit.
     */
    public static float toUnitValue(long value) {
        if(value>=1024) {
            if(value<1024*1024)
                value = value/1024;
            else if (value<1024*1024*1024)
                value = value/(1024*1024);
            else
            value = value/(1024*1024*1024);
        }
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
