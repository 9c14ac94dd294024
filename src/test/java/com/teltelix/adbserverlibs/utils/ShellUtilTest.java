package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellUtilTest {

    @Test
    public void runCommandGivesExitCodeOutputLinesAndErrorText() {
        ShellUtil.CommandResult result = ShellUtil.runCommand("echo one; echo two; echo oops >&2; exit 3", false);
        assertEquals(3, result.exitCode);
        assertEquals("one\ntwo\n", result.responseMsg);
        assertEquals("oops", result.errorMsg);
    }

    @Test
    public void runCommandsWithoutCommandsGivesMinusOne() {
        ShellUtil.CommandResult result = ShellUtil.runCommands(new String[0], false, true);
        assertEquals(-1, result.exitCode);
        assertNull(result.responseMsg);
    }
}
