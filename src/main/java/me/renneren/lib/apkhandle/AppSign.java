/*
 * Runs an external command with the console passed through, and throws IllegalStateException when
 * it cannot start, is interrupted or exits nonzero.
 */
package me.renneren.lib.apkhandle;

public class AppSign {

    public static void performCmd(String... cmd) {
        int code = -1;
        try {
            code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        // Any exception leaves code at -1, so it also ends in the throw.
        if (code != 0) {
            throw new IllegalStateException("签名失败:" + code);
        }
    }
}
