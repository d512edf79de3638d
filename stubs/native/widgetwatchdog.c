/*
 * Stand-in for the host app's native watchdog library (libwidgetwatchdog), the JNI side of
 * com.solrovia.moboplay.plugin.floatwindow.DesktopMonitorUtil. The watcher only watches: it ends
 * when the service process is gone or when the process that started it ends.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL
Java_com_solrovia_moboplay_plugin_floatwindow_DesktopMonitorUtil_nativeStartMonitor(JNIEnv *env, jclass clazz,
        jint appPid, jint servicePid, jint apiLevel, jint time)
{
    pid_t parent = getpid();
    long maxFd = sysconf(_SC_OPEN_MAX);
    pid_t pid;
    int fd;

    (void) env;
    (void) clazz;
    (void) appPid;
    (void) apiLevel;

    pid = fork();
    if (pid < 0) {
        return -1;
    }
    if (pid > 0) {
        return pid;
    }

    /* The child of a forked JVM: only async-signal-safe calls, and _exit. */
    fd = open("/dev/null", O_RDWR);
    if (fd >= 0) {
        dup2(fd, 0);
        dup2(fd, 1);
        dup2(fd, 2);
    }
    if (close_range(3, ~0U, 0) != 0) {
        for (fd = 3; fd < maxFd; fd++) {
            close(fd);
        }
    }
    for (;;) {
        sleep((unsigned int) time);
        if ((kill(servicePid, 0) == -1 && errno == ESRCH) || getppid() != parent) {
            _exit(0);
        }
    }
}

JNIEXPORT void JNICALL
Java_com_solrovia_moboplay_plugin_floatwindow_DesktopMonitorUtil_nativeStopMonitor(JNIEnv *env, jclass clazz,
        jint pid)
{
    (void) env;
    (void) clazz;

    /* kill(0) or kill(-1) would hit the whole group or every process. */
    if (pid <= 0) {
        return;
    }
    kill(pid, SIGKILL);
    waitpid(pid, NULL, 0);
}
