package com.teltelix.adbserverlibs.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 ** Shell 工具
 * 1. 支持执行普通权限或 root 权限的 shell (支持执行多个命令)
 * 2. 输出流和错误流在独立线程中读取
 *
 * Shell Utils
 *
 * 1. Support executing common permission or root permission shell (support executing multiple commands)
 * 2. Output and error streams are read in separate threads
 */
public abstract  class ShellUtil {

    /**
     ** 执行单个 shell，根据需要设置是否启用 root 权限
     * 如果要执行多个 shell，请用 {runCommands}
     *
     * Execute a single shell and set whether to enable root permission
     * If you want to execute multiple shells, use {runCommands}
     *
     * @param command 要执行的命令 / command to execute
     * @param isRoot 是否启用 root 权限 / whether to enable root permissions
     * @return                     返回结果：CommandResult /return results: CommandResult
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        // Wraps the single command in an array and always asks for output, so the result carries
        // both output strings even when they are empty.
        String[] commands = new String[] { command };
        return runCommands(commands, isRoot, true);
    }


 // 多命令执行 / Execute multiple commands
 public static CommandResult runCommands(String[] commands, boolean isRoot, boolean needResultMsg) {
     int result = -1; // 命令执行结果 / Command execution result
     // A null or empty array never starts a shell; the result is -1 with a null response and a
     // fixed error text.
     if (commands == null || commands.length == 0) {
         return new CommandResult(result, null, "空命令");
     }

     Process process = null; // 操作进程 / operation process
     // One-element arrays let the anonymous reader threads write values that this method reads
     // after they finish.
     final BufferedReader[] successResult = {null}; // 执行成功后返回信息 / return information after successful execution
     final BufferedReader[] errorResult = {null}; // 执行失败后返回的错误信息 / return error message after execution failed
     final StringBuilder[] successMsg = {null}; // 成功消息 / success message
     final StringBuilder[] errorMsg = {null}; // 错误消息 / Error message
     DataOutputStream os = null;
     // True means the reader is still running; each thread sets its slot to false on exit, even
     // after an exception or when output is not wanted.
     final boolean[] hasEnd = new boolean[2]; // 读取线程是否仍在运行 / Whether the reading threads are still running
     hasEnd[0] = true; // 成功信息是否仍在读取 / Whether the success output is still being read
     hasEnd[1] = true; // 错误信息是否仍在读取 / Whether the error output is still being read

     try {
         // 1.执行命令 / 1.Execute command
         // 请求 root，isRoot 为 true 则以 root 用户进行操作，否则以普通用户进行操作
         // Request root, isRoot is true, it will operate as root user, otherwise it will operate as normal user
         process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");

         os = new DataOutputStream(process.getOutputStream());

         // 2.执行命令 / 2.Execute command
         for (String command : commands) {
             // Null entries are skipped silently; any other command is written as one line, and
             // the shell reads it as soon as it is flushed.
             if (command != null) {
                 os.write(command.getBytes());
                 os.writeBytes("\n");
                 os.flush();
             }
         }

         // 退出操作 / exit operation
         os.writeBytes("exit\n");
         os.flush();

         // The reader threads need a final reference, because process is reassigned and set to
         // null on paths that fail.
         final Process shellProcess = process;

         // 3.设置并启动读取线程 / 3. Setup and start reading thread
         Runnable runnable = new Runnable() {
             @Override
             public void run() {
                 // 获取返回的执行结果信息 / Get the returned execution result information
                 try {
                     // When needResultMsg is false the stream is still drained, so the shell cannot
                     // block on a full pipe, but both messages stay null.
                     if (needResultMsg) {
                         successMsg[0] = new StringBuilder();
                     }

                     // 读取输出流信息 / read output stream
                     successResult[0] = new BufferedReader(new InputStreamReader(shellProcess.getInputStream()));
                     String s;
                     while ((s = successResult[0].readLine()) != null) {
                         // Every line, including the last, ends with "\n". Two lines "a" and
                         // "b" give "a\nb\n".
                         if (needResultMsg) successMsg[0].append(s).append("\n"); // 每行追加换行符，更符合 shell 输出格式 / Line feed character is added to each line, which is more in line with the shell output format
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 synchronized (hasEnd) { hasEnd[0] = false; } // 标记成功流读取结束 / Mark success stream read, end
             }
         };
         new Thread(runnable).start();

         // 4.设置错误流读取线程 / 4. Setup error stream reading thread
         runnable = new Runnable() {
             @Override
             public void run() {
                 // 获取返回的错误信息 / Get the returned error message
                 try {
                     if (needResultMsg) {
                         errorMsg[0] = new StringBuilder();
                     }
                     errorResult[0] = new BufferedReader(new InputStreamReader(shellProcess.getErrorStream()));
                     String s;

                     // Unlike stdout, error lines are joined without separators, so "x" and
                     // "y" become "xy".
                     while ((s = errorResult[0].readLine()) != null) {
                         if (needResultMsg) errorMsg[0].append(s);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 synchronized (hasEnd) { hasEnd[1] = false; } // 标记错误流读取结束，end
             }
         };

         new Thread(runnable).start();

         // 5.获取命令执行结果 / 5. Get command execution result
         result = process.waitFor();

         // 等待两个流都结束再返回结果，最多等待约 5000 次 / Wait for both streams to end before returning the result, at most about 5000 rounds
         int countDown = 5000;
         // Waits up to 5000 rounds of 5 ms, about 25 s, after the exit for both readers to drain.
         // If the wait runs out, the streams are closed under threads that may still be reading.
         while (countDown > 0) {
             synchronized (hasEnd) {
                 if (!hasEnd[0] && !hasEnd[1]) {
                     break;
                 }
             }
             countDown--;
             Thread.sleep(5);
         }
     } catch (IOException ex) {
         ex.printStackTrace();
     } catch (Exception e) {
         e.printStackTrace();
     } finally {
         // 资源清理 / resource cleaning
         try {
             // Closing the readers here can make a reader that is still running throw; its catch
             // prints the error, and the thread then marks its slot as ended.
             if (errorResult[0] != null) errorResult[0].close();
             if (successResult[0] != null) successResult[0].close();
             if (os != null) os.close();
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             if (process != null) {
                 // Always destroyed, so a shell left running after an exception or an interrupt
                 // does not outlive the call.
                 process.destroy();
             }
         }
     }

     // On an exception result keeps its last value, so -1 is returned unless waitFor already
     // finished. Messages are null when no reader started.
     return new CommandResult(result,
             successMsg[0] == null ? null : successMsg[0].toString(),
             errorMsg[0] == null ? null : errorMsg[0].toString());
 }

    /**
     ** 执行命令的返回结果
     *
     * return result after command executed
     */
    public static class CommandResult {
       /**
        ** 执行的结果代码
        * 执行成功时（正常执行时）： 0
        * 异常或空命令时： -1
        * 其他代码是 shell 进程的退出码
        *
        * Result code of execution
        * When executing successfully (normal execution), 0
        * On exceptions or empty commands: -1
        * Other codes are the exit code of the shell process
        */
        public int exitCode;


       /**
        ** 执行成功后的返回
        * 返回结果 / return results
        */
        public String responseMsg;

       /**
        ** 错误输出信息，未读取输出时为 null
        * 返回结果 / return results
        */
        public String errorMsg;

        public CommandResult(int exitCode, String responseMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.responseMsg = responseMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "CommandResult{" +
                    "result=" + exitCode +
                    ", responseMsg='" + responseMsg + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }


}
