// Stand-in for the GDT (com.qq.e) ad SDK (not served here): a plain placeholder, no network.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean value) {
    }
}
