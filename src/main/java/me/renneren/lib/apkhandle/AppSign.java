package me.renneren.lib.apkhandle;

public class AppSign {

    public static void performCmd(String cmd) {
        try {
            new ProcessBuilder(cmd.trim().split("\\s+")).inheritIO().start().waitFor();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
