/*
 * Turns directory listings into FileInfo lists for the file browser. listVisibleFiles drops hidden
 * entries, filterFiles converts and filters by name suffix and then sorts folders first, and
 * sortByModifiedTime offers a newest-first order. Suffix checks for filters and icons go through
 * endsWithAny, and formatSize turns byte counts into short strings.
 */
package com.dorrafen.psa.tool.filelist.util;

import android.content.Context;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    /**
     * 根据文件大小返回该文件大小的字符串
     *
     * @param size 文件字节大小
     * @return string
     */
    public static String formatSize(long size) {
        String string = "";
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Zero returns an empty string. Larger sizes are divided by 1024, 1048576 or 1073741824
        // depending on their range and printed with two decimals and no unit. For example, 1536
        // becomes 1.5 and prints as 1.50, while 500 prints as 500.00.
        if (size == 0) {
            return string;
        } else if (size < 1024) {
            string = decimalFormat.format((double)size) + "";
        } else if (size < 1048576) {
            double d_size = (double) size;
            string = decimalFormat.format(d_size / 1024) + "";
            return string;
        } else if (size < 1073741824) {
            double d_size = (double) size;
            string = decimalFormat.format(d_size / 1048576) + "";
            return string;
        } else {
            double d_size = (double) size;
            string = decimalFormat.format(d_size / 1073741824) + "";
            return string;
        }

        return string;
    }
    /**
     * 将 File对象转换成 FileInfo
     *
     * @return FileInfo对象
     */
    public static FileInfo toFileInfo(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(file.getName());
        fileInfo.setPath(file.getPath());
        fileInfo.setSize(file.length());
        fileInfo.setDirectory(file.isDirectory());
        // The modification time is stored as decimal text of its millisecond count, which
        // ModifiedTimeComparator later compares as a string.
        fileInfo.setLastModified(file.lastModified() + "");
        int extIdx = file.getName().lastIndexOf(".");
        // Requiring an index above zero skips names whose only dot is the first character. So
        // .nomedia gets no suffix, while a.tar.gz gets gz.
        if (extIdx > 0) {
            fileInfo.setSuffix(file.getName().substring(extIdx + 1));
        }
        return fileInfo;
    }

    /**
     * 根据文件后缀名获得对应的图标资源ID
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 图标资源ID
     */
    public static int getFileIconRes(Context context, String fileName) {
        int resID = 0;
        if (endsWithAny(fileName, new String[]{})) {
            resID = R.drawable.sdcard_picture;
        } else if (endsWithAny(fileName, new String[]{})) {
            resID = R.drawable.sdcard_file;
        } else {
            resID = R.drawable.sdcard_other;
        }
        return resID;
    }

    /**
     * 查询文件名是否以掩码结尾
     *
     * @param fileName 文件名
     * @param masks    掩码数组
     * @return true/false
     */
    public static boolean endsWithAny(String fileName, String[] masks) {
        boolean b = false;
        // Only the file name is lowercased, so masks must be lowercase to match. A null name or an
        // empty mask array gives false.
        for (String mask : masks) {
            if (fileName != null) {
                if (fileName.toLowerCase().endsWith(mask)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * 列出文件夹下的非隐藏文件
     */
    public static File[] listVisibleFiles(File directory) {
        File[] list = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Hidden entries are dropped. The result is whatever File.listFiles returns, which
                // is null when the directory cannot be listed.
                return !pathname.isHidden();
            }
        });
        return list;
    }

    /**
     * 遍历获取文件夹下的文件
     *
     * @param fileMasks 为null时只保留文件夹
     */
    public static List<FileInfo> filterFiles(File[] fileArray, String[] fileMasks) {
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
        for (File file : fileArray) {
            // Directories are kept regardless of the masks, so filtering never removes folders.
            if (file.isDirectory()) {
                fileInfoList.add(FileUtils.toFileInfo(file));
            } else if (fileMasks == null) {
                // 显示文件类型掩码为null
                if (endsWithAny(file.getName(), new String[]{})) {
                    fileInfoList.add(FileUtils.toFileInfo(file));
                }
            } else {
                if (endsWithAny(file.getName(), fileMasks)) {
                    fileInfoList.add(FileUtils.toFileInfo(file));
                }
            }
        }
        // 默认文件夹在最前面
        Collections.sort(fileInfoList,new FolderFirstComparator());
        return fileInfoList;
    }

    /**
     * 遍历文件数组，按后缀筛选文件
     */
    public static List<FileInfo> filterNoSuffixFiles(File[] fileArray) {
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
        for (File file : fileArray) {
             if (endsWithAny(file.getName(), new String[]{})) {
                fileInfoList.add(FileUtils.toFileInfo(file));
            }
        }
        return fileInfoList;

    }

    /**
     * 自定义比较器 按照最后修改的时间降序
     */
    public static class ModifiedTimeComparator implements Comparator<FileInfo> {
        public int compare(FileInfo o1, FileInfo o2) {
            String s = o1.getLastModified();
            String s2 = o2.getLastModified();
            // The arguments are swapped so larger strings sort first. These are later times only
            // while both values have the same number of digits.
            int result = s2.compareTo(s);
            if (result == 0) {
                return s2.compareTo(s);
            } else {
                return result;
            }
        }
    }

    /**
     * 自定义比较器 文件夹优先
     */
    public static class FolderFirstComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            // When exactly one side is a folder, it sorts before the file, so a folder named b
            // precedes a file named a. Two folders or two files fall back to case-insensitive name
            // order.
            if (o1.isDirectory() || o2.isDirectory()) {
                if (o1.isDirectory() == o2.isDirectory()) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }

                if (o1.isDirectory())
                    return -1;
                else
                    return 1;
            } else {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        }
    }

    /**
     * 按文件修改时间排序
     */
    public static List<FileInfo> sortByModifiedTime(List<FileInfo> fileInfoList) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(fileInfoList, new ModifiedTimeComparator());
        return fileInfoList;
    }
}
