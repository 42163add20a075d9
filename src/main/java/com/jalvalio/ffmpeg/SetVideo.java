package com.jalvalio.ffmpeg;

/**
 * Thin wrapper over the native encoder; run takes an ffmpeg-style argument vector, so index 0
 * holds the program name and options follow in command-line order.
 */
public final class SetVideo {

	// Loads the native 'setvideo' library when the class is initialized.
	static {
		// If the library cannot be found, class initialization throws UnsatisfiedLinkError, and
		// every later use of SetVideo fails with NoClassDefFoundError.
		System.loadLibrary("setvideo");
	}

	/***
	 * Aqui.pasamos la acción ,las imagenes de imágenes, el audio a usar y .... para configurar
	 * el video también la dirección donde guardar el video
	 * 
	 * 
	 * 
	 * "ffmpeg", "-f", "image2", "-loop", "1", "-r", "10", "-framerate",
					"45", "-i", input,"-i", audio, "-ac", "1", "-strict",
					"experimental", "-b:a", bitrate, "-b", "512k",
					"-minrate", "512k", "-maxrate", "1024k", "-bufsize",
					"800k", "-vcodec", "mpeg4", "-s", dimen, "-t",
					durac_song, "-y" , output
	 * 
	 * // 0
	 * ffmpeg
	 * 
	 * // 1
	 * -f
	 * 
	 * // 2
	 * image2
	 * 
	 * // 3
	 * -loop
	 * 
	 * // 4
	 * 1 repetir la entrada
	 * 
	 * // 5
	 * -r
	 * 
	 * // 6
	 * 10 frame rate
	 * 
	 * // 7
	 * -framerate
	 * 
	 * // 8
	 * 45
	 * 
	 * // 9
	 * -i
	 * 
	 * // 10(carpeta de imagenes)
	 * input
	 * 
	 * // 11
	 * -i
	 * 
	 * // 12(direccion de audio)
	 * audio 
	 * 
	 * // 13
	 * -ac
	 * 
	 * // 14
	 * 1 audio channel
	 * 
	 * // 15
	 * -strict
	 * 
	 * // 16
	 * experimental
	 * 
	 * // 17
	 * -b:a
	 * 
	 * // 18
	 * 192k
	 * 
	 * // 19
	 * -b
	 * 
	 * // 20
	 * 512k
	 * 
	 * // 21
	 * -minrate
	 * 
	 * // 22
	 * 512k
	 * 
	 * // 23
	 * -maxrate
	 * 
	 * // 24
	 * 1024k
	 * 
	 * // 25
	 * -bufsize
	 * 
	 * // 26
	 * 800k
	 * 
	 * // 27
	 * -vcodec
	 * 
	 * // 28
	 * mpeg4 video codec
	 * 
	 * // 29
	 * -s
	 * 
	 * // 30
	 * dimen video size
	 * 
	 * // 31
	 * -t
	 * 
	 * // 32
	 * durac_song song duration
	 * 
	 * // 33
	 * -y
	 * 
	 * // 34
	 * output 
	 * 
	 */
	public native void run(String[] argsin);
}
