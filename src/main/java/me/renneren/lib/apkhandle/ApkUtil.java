/*
 * Command-line entry point where the first argument selects signing, zipping, unzipping or
 * deleting, and the argument count is checked before dispatch, with usage text printed on a
 * mismatch. Signing builds a jarsigner command line and hands it to AppSign.performCmd. The other
 * three commands all derive one working directory from the given path through getTempPath, so
 * unzip fills it, zip reads from it and delete removes it.
 */
package me.renneren.lib.apkhandle;

public class ApkUtil {

    public static void main(String[] args) {
        // With no arguments, or an unrecognised first argument, nothing runs and nothing is
        // printed.
        if (args.length > 0) {
            String method = args[0];
            if (method.equals("sign")) {
                // sign 签名存放路径 最终生成Apk路径 加固没签名的apk路径 签名别名 签名密码 别名密码
                if (args.length == 7) {
                    sign(args[1], args[2], args[3], args[4], args[5], args[6]);
                } else {
                    System.out.println("参数错误");
                    System.out.println("sign 签名存放路径 最终生成Apk路径 加固没签名的apk路径 签名别名 签名密码 别名密码");
                    System.out.println("示例：sign /Users/user/baidu.jks /User/user/Desktop/test_signed.apk " +
                            "/User/user/Desktop/test_unsign.apk baidu_alias 123456 123456_alias");
                }
            } else if (method.equals("zip")) {
                // zip 待压缩文件路径
                if (args.length == 2) {
                    zip(args[1]);
                } else {
                    System.out.println("参数错误");
                    System.out.println("zip 待压缩的文件目录");
                    System.out.println("示例：zip /Users/user/test/");
                }
            } else if (method.equals("unzip")) {
                // unzip 待解压文件路径
                if (args.length == 2) {
                    System.out.println("xxxxx1:" + args[0]);
                    System.out.println("xxxxx2:" + args[1]);
                    unzip(args[1]);
                } else {
                    System.out.println("参数错误");
                    System.out.println("unzip 待解压的文件");
                    System.out.println("示例：unzip /Users/user/test.apk");
                }
            } else if (method.equals("delete")) {
                // delete 待删除路径
                if (args.length == 2) {
                    // Unlike the other commands, a wrong argument count here prints no usage text.
                    delete(args[1]);
                }
            }
        }
    }

    public static void sign(String storeFile, String apkName, String originApk, String alias, String storePass, String keyPass) {
        // After the options, jarsigner takes the unsigned input APK and then the alias as
        // positional arguments, and writes the signed copy to the -signedjar path.
        String[] signer = {"jarsigner", "-verbose", "-keystore", storeFile, "-signedjar",
                apkName,
                originApk, alias,
                "-storepass", storePass,
                "-keypass", keyPass};

        AppSign.performCmd(signer);
    }

    public static void unzip(String zipFile) {
        try {
            System.out.println("unzip:" + "zipFile:" + zipFile);
            System.out.println("unzip:" + "tempDir:" + getTempPath(zipFile));
            // Extracts into the directory beside the archive that getTempPath names, the same one
            // zip and delete later use.
            AppZip.unzip(zipFile, getTempPath(zipFile));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            System.out.println("请检查文件路径");
        }
    }

    public static void zip(String zipFile) {
        try {
            System.out.println("zip:" + "zipFile:" + zipFile);
            System.out.println("zip:" + "tempDir:" + getTempPath(zipFile));
            // Works on the same temp directory, so it only has content after unzip has filled it.
            AppZip.zip(getTempPath(zipFile), zipFile);
        } catch (Exception e) {
            // The exception message is dropped here, unlike in unzip.
            System.out.println("请检查文件路径");
        }
    }

    public static void delete(String zipFile) {
        try {
            AppZip.delete(getTempPath(zipFile));
        } catch (Exception ex) {
            System.out.println("请检查文件路径");
        }
    }

    public static String getTempPath(String apkPath) {
        // Only '/' separators are recognised, and a trailing slash is ignored by split, so
        // "/Users/user/test/" gives "test" and returns "/Users/user/temp_test/".
        String[] split = apkPath.split("/");
        String splitEnd = split[split.length - 1];
        // strip only the last path segment, not every occurrence of its name
        String dir = apkPath.substring(0, apkPath.lastIndexOf(splitEnd));
        String temp = "temp_" + splitEnd + "/";
        System.out.println("temp path:" + dir + temp);
        return dir + temp;
    }
}
