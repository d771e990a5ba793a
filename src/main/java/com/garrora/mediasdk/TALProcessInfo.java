/*
 * Static helpers that gather device and process statistics. Process and system CPU usage are
 * computed as differences between /proc tick counters sampled on successive calls. The baselines
 * and the last results live in static fields shared by all callers, so the first call of each
 * returns 0 and calls less than 0.9 s apart get the cached value. Other helpers read the core
 * count, CPU frequencies, memory, network type and build strings, and read or write string shared
 * preferences.
 */
package com.garrora.mediasdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.garrora.mediasdk.androidprocess.MemoryInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class TALProcessInfo {

    private static final String TAG = "TALProcessInfo";

    public native static void initJni();

    private native static long PlatformGetUTime();
    private native static long getCpuTickFre();

    /**
     * -1 means no baseline sample yet. PlatformGetUTime differences are divided by 1,000,000 and
     * treated as seconds.
     */
    static long m_startSysTime = -1;
    static long m_startTime = -1;
    static float m_lastCpuTime ;
    static double m_lastSysCpuTime ;
    static float m_last_cpu_usage;
    static double m_last_sys_cpu_usage;

    /**
     * Caches the core count; -1 means not yet read. A failed scan is not cached, so it is retried.
     */
    private static int m_cores = -1;

    /**
     * Makes a single read of at most 4096 bytes and returns "" if the file is missing or the read
     * fails, including an empty file where read returns -1.
     */
    private static String readFileData(String path) {
        String content = "";
        if(new File(path).exists()){

            try {
                FileInputStream inStream = new FileInputStream(path);

                byte[] buffer = new byte[4096];

                int length = inStream.read(buffer);

                content += new String(buffer,0,length,"UTF-8");

                inStream.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.d(TAG, "readFileData file is not exists ");
        }
        return content;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     * * @return The number of cores, or 1 if failed to get result
     */
    public static int getCPuCores() {
        if(m_cores != -1) {
            return m_cores;
        }

        int cores = 1;

        try {
            // Get directory containing CPU info
            final File dir_cpu = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            final File[] files = dir_cpu.listFiles(CPU_FILTER);

            // listFiles returns null if the directory cannot be listed; the resulting
            // NullPointerException is caught, leaving cores at 1.
            cores = files.length;
            m_cores = cores;
            // Return the number of cores (virtual CPU devices)
        }catch (SecurityException exc){
        }catch (NullPointerException safe) {
        }
        return cores;
    }

    private static float getCpuUsage() {
        long nowTime = PlatformGetUTime();
        float dt = 0;
        if(m_startTime != -1) {
            dt = (nowTime - m_startTime) / 1000000.0f;
            // Calls less than 0.9 s after the last sample return the previous result without
            // reading /proc.
            if(dt < (0.9f)) {
                return m_last_cpu_usage;
            }
        }

        int pid = Process.myPid();
        String cpuInfoPath = String.format("/proc/%d/stat", pid);

        String strMyStats = readFileData(cpuInfoPath);
        // Fields of /proc/<pid>/stat split on spaces; indices 13 to 16 are utime, stime, cutime
        // and cstime in clock ticks.
        String [] cpuInfos = strMyStats.split(" ");
        if(cpuInfos.length < 22) {
            Log.e(TAG, "strMyStats length=" + cpuInfos.length);
            return 0;
        }
        float cpuTime = 0;
        for (int i=13; i<17; i++) {
            cpuTime += Float.parseFloat(cpuInfos[i]);
        }
        float dcpuTime = cpuTime - m_lastCpuTime;

        float vss = Float.parseFloat(cpuInfos[21]);
        long ticksPerSecond = getCpuTickFre();

        // The first sample only stores the baseline and returns 0.
        if(m_startTime == -1) {
            m_startTime = nowTime;
            m_lastCpuTime = cpuTime;
            return 0.0f;
        }


        // Percent of all cores together. Example: 200 ticks over dt 2 s on 4 cores at 100 ticks
        // per second gives 200*100/(4*2*100) = 25.
        float cpuRate = dcpuTime * 100 /(getCPuCores() *  dt *ticksPerSecond);
        m_startTime = nowTime;
        m_lastCpuTime = cpuTime;
        m_last_cpu_usage = cpuRate;
        return cpuRate;
    }

    /**
     * get process cpu usage
     * @return cpu rate
     */
    public static double getProcessCpuUsageRate() {
        double rate = getCpuUsage();
        Log.d(TAG, "process cpu usage rate：" + rate);

        return rate;
    }


    private static double getSysCpuUsage() {
        long nowTime = PlatformGetUTime();
        double dt = 0;
        if(m_startSysTime != -1) {
            dt = (nowTime - m_startSysTime) / 1000000.0;
            if(dt < (0.9f)) {
                return m_last_sys_cpu_usage;
            }
        }

        // The first line of /proc/stat is the aggregate "cpu" line. Its double space after "cpu"
        // puts an empty token at index 1, so user time is at index 2.
        String strMyStats = getLineFromFile("/proc/stat");
        if(strMyStats == null) {
            return 0.0f;
        }
        String [] cpuInfos = strMyStats.split(" ");
        if(cpuInfos.length < 11) {
            Log.e(TAG, "strMyStats length=" + cpuInfos.length);
            return 0.0;
        }
        double cpuTime = 0;
        for (int i=2; i<11; i++) {
            // Indices 2 to 10 are user, nice, system, idle, iowait, irq, softirq, steal and guest;
            // only idle (index 5) is left out of busy time.
            if(i == 5) continue;
            cpuTime += Float.parseFloat(cpuInfos[i]);
        }
        double dcpuTime = cpuTime - m_lastSysCpuTime;
        long ticksPerSecond = getCpuTickFre();

        if(m_startSysTime == -1) {
            m_startSysTime = nowTime;
            m_lastSysCpuTime = cpuTime;
            return 0.0;
        }

        double cpuRate = dcpuTime * 100 /(getCPuCores() * dt * ticksPerSecond);
        m_startSysTime = nowTime;
        m_lastSysCpuTime = cpuTime;
        m_last_sys_cpu_usage = cpuRate;
        return cpuRate;
    }

    /**
     * get system cpu usage
     * @return cpu rate
     */
    public static double getSystemCpuUsageRate() {
        // For API levels above 25 (Android 8.0 and later) this returns 0.0 without sampling.
        if(Build.VERSION.SDK_INT > 25) {
            return 0.0;
        }
        double rate = getSysCpuUsage();
        Log.d(TAG, "system cpu usage rate：" + rate);

        return rate;
    }

    /**
     * get a line string from file
     * @param fileName
     * @return
     */
    public static String getLineFromFile(String fileName) {
        BufferedReader bufferedReader = null;
        String line = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(
                    fileName));

            // Only the first line is read; null is returned if the file cannot be opened or is
            // empty.
            line = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return line;
    }

    /**
     * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12. It rejects
     * cpufreq and cpuidle; a bare "cpu" would also pass, because the loop does not run.
     */
    final static FileFilter CPU_FILTER = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();

            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    private static String getCpuRateFromFile(String cpuFileName) {

        String line = getLineFromFile(cpuFileName);
        if(line == null) {
            return "0";
        }
        // The file holds kHz; dividing by 1000 gives MHz with one decimal, for example 1804800
        // becomes "1804.8". A missing file yields "0".
        return String.format("%.1f", Integer.parseInt(line) / 1000.0);
    }

    /**
     * 读取系统内存信息
     * @return 总内存(单位:KB内存数量)
     */
    public static int getSystemMemoryTotalSize() {
        String line = getLineFromFile("/proc/meminfo");
        if(line == null) {
            return 0;
        }

        int index = line.indexOf("MemTotal:");
        // The first line of /proc/meminfo is the MemTotal line; stripping non-digits turns
        // "MemTotal: 3809036 kB" into 3809036.
        String size = (line.substring(index)).replaceAll("\\D+", "");
        return Integer.parseInt(size);
    }

    public static double getSystemMemoryUsed() {
        double rate = MemoryInfo.getSystemMemUsage();
        Log.d(TAG, "system memory usage rate：" + rate);
        return rate;
    }

    public static double getProcessMemoryUsed() {
        double rate = MemoryInfo.getCurrentProcessMemUsage(APP.getContext());
        Log.d(TAG, "process memory usage rate：" + rate);
        return rate;
    }

    /**
     * 连接网络的硬件方式 2:wifi
     * @return
     */
    public static int getNetworkState() {

        int networkState = APP.getInstance().getNetworkState();
        // Only 2 is logged as wifi; every other value is logged as 4G.
        Log.d(TAG, "network interface：" + (networkState == 2 ? "wifi" : "4G"));
        return networkState;
    }

    /**
     * 品牌 制造商 型号
     * @return
     */
    public static String getSystemManufacturer() {
        // Brand, manufacturer and model joined with "|".
        String result = Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL  ;
        Log.d(TAG, "品牌-制造商-型号：" + result);
        return result;
    }

    /**
     * 系统类型 系统版本
     * @return
     */
    public static String getSystemVersion() {
        String result =  "android" + "|" +  Build.VERSION.RELEASE;
        Log.d(TAG, "系统-版本：" + result);
        return result;
    }

    /**
     * 硬件商家 硬件型号 核心数 最大频率 最小频率
     * @return
     */
    public static String getCpuInfo() {
        String result =  Build.HARDWARE + "|" + Build.CPU_ABI +   "|" + getCpuDetailInfo();
        Log.d(TAG, "CPU：" + result);
        return result;
    }

    public static String  getCpuDetailInfo() {
        int cpuNum = 0;
        try {
            // Get directory containing CPU info
            final File dir_cpu = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            final File[] files = dir_cpu.listFiles(CPU_FILTER);

            // The same scan as getCPuCores, but uncached, and it reports 0 instead of 1 when the
            // scan fails.
            cpuNum = files.length;
            // Return the number of cores (virtual CPU devices)
        }catch (SecurityException exc){
        }catch (NullPointerException safe){
        }

        String pre = "cores:" + cpuNum;
        pre += "|maxRate:" + getCpuRateFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        pre += "|minRate:" + getCpuRateFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");

        return pre;
    }

    public static String getSharedPreferences(String name, String key) {
        SharedPreferences shared = APP.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns "" when the key is absent.
        String value = shared.getString(key, "");
        return value;
    }

    public static void setSharedPreferences(String name, String key, String value) {
        SharedPreferences shared = APP.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }
}
