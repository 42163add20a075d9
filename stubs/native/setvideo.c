/* Stand-in for the native "setvideo" encoder library: SetVideo.run runs Debian's ffmpeg with the
 * same argument vector (index 0 is "ffmpeg"), waits for it, and appends its output lines to the
 * device log, the file named by DEVICE_LOG that the logcat stand-in reads. A failed encode throws
 * a RuntimeException where the native encoder would end the process. */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT void JNICALL Java_com_jalvalio_ffmpeg_SetVideo_run(JNIEnv *env, jobject self, jobjectArray argsin) {
    jsize n = (*env)->GetArrayLength(env, argsin);
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, argsin, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    const char *log = getenv("DEVICE_LOG");
    pid_t pid = fork();
    if (pid == 0) {
        int in = open("/dev/null", O_RDONLY);
        int out = open(log ? log : "/dev/null", O_WRONLY | O_CREAT | O_APPEND, 0644);
        dup2(in, 0);
        dup2(out, 1);
        dup2(out, 2);
        execvp(argv[0], argv);
        _exit(127);
    }
    int status = -1;
    if (pid > 0) waitpid(pid, &status, 0);
    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    if (status != 0)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "setvideo: the encoder failed");
}
