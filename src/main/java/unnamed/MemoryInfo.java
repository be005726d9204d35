/*
 * Reads total memory in bytes from the first line of /proc/meminfo, returning 0 whenever the file
 * is missing, empty or not in the expected shape.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The device's total memory, from /proc/meminfo. */
public final class MemoryInfo {
    private MemoryInfo() {
    }

    /** Total memory in bytes; 0 when it cannot be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line == null) {
                return 0L;
            }
            // Index 1 holds the number: "MemTotal: 2048 kB" splits into three tokens and gives
            // 2048 × 1024 = 2097152 bytes. A missing or non-numeric token throws, and the catch
            // below returns 0.
            String[] parts = line.trim().split("\\s+");
            return Long.parseLong(parts[1]) * 1024L;
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
    }
}
