/*
 * Runs real commands through the host's shell, so the tests need a POSIX shell. They check the
 * exit code, the stdout lines, the stderr text, the case with no commands, and that large output
 * on both streams doesn't stall when results aren't collected.
 */
package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellUtilTest {

    @Test
    public void runCommandGivesExitCodeOutputLinesAndErrorText() {
        ShellUtil.CommandResult result = ShellUtil.runCommand("echo one; echo two; echo oops >&2; exit 3", false);
        assertEquals(3, result.exitCode);
        // Each stdout line keeps its trailing newline, while the stderr text comes back as oops
        // with no newline.
        assertEquals("one\ntwo\n", result.responseMsg);
        assertEquals("oops", result.errorMsg);
    }

    @Test
    public void runCommandsWithoutCommandsGivesMinusOne() {
        // An empty command array gives exit code -1 and a null response.
        ShellUtil.CommandResult result = ShellUtil.runCommands(new String[0], false, true);
        assertEquals(-1, result.exitCode);
        assertNull(result.responseMsg);
    }

    /**
     * 200000 lines on each stream is far more than a pipe buffer holds. The timeout fails the test
     * if the process is left blocked because its output wasn't read.
     */
    @Test(timeout = 20000)
    public void runCommandsWithoutResultMessagesStillDrainsALongOutput() {
        ShellUtil.CommandResult result = ShellUtil.runCommands(new String[] {"seq 1 200000", "seq 1 200000 >&2"}, false, false);
        assertEquals(0, result.exitCode);
        assertNull(result.responseMsg);
        assertNull(result.errorMsg);
    }
}
