/*
 * Builds an MP4 from a folder of numbered JPEG snapshots plus a bundled song, running as a
 * foreground IntentService. It first copies the raw audio resource into the snapshot folder's .aux
 * directory, then passes an ffmpeg-style argument array to the native SetVideo.run. It broadcasts
 * INI before the native call and FIN after it, including when an IOException stopped the work
 * early. It then drops the notification and kills its own process.
 */
package com.jalvalio.ffmpeg;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.zalsatro.modernfamilyvideo.Main2Video;
import com.zalsatro.modernfamilyvideo.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SetVideo_Video extends IntentService {
	private File file = null;
	String output;
	public SetVideo_Video() {
		super("SetVideo_Video");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// servicio en primer plano
		final Notification note = new Notification(R.drawable.vacio, " ",
				System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		final Intent notificacion = new Intent(getBaseContext(),
				Main2Video.class);
		// The notification opens Main2Video, and FLAG_CANCEL_CURRENT replaces any earlier pending
		// intent with request code 0.
		final PendingIntent notificacionIntent = PendingIntent.getActivity(
				getBaseContext(), 0, notificacion,
				PendingIntent.FLAG_CANCEL_CURRENT);
		note.contentIntent = notificacionIntent;
		startForeground(1338, note);
		// servicio en primer plano

		try {
			String hora, dimen;
			final Bundle b = intent.getExtras();
			hora = b.getString("hora");
			dimen = b.getString("dimension");
			final String mScreenshotPath = Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ getResources().getString(R.string.tdir);
			String aux_path = mScreenshotPath + File.separator + ".aux";
			// The image2 input expands the printf-style number, so frames are read as a numbered
			// snap_ sequence.
			final String input = aux_path + File.separator + "snap_%001d.jpg";
			final String durac_song = "12";
			final String bitrate = "192k";
			final int song = R.raw.song1;
			final String audio = aux_path + File.separator + "song.mp3";
			final File dest_audio = new File(audio);
			final InputStream is = getBaseContext().getResources()
					.openRawResource(song);
			BufferedOutputStream o = null;
			try {
				byte[] buff = new byte[10000];
				int read = 0;
				o = new BufferedOutputStream(
						new FileOutputStream(dest_audio), 10000);
				// Copies in 10000-byte chunks until read returns -1.
				while ((read = is.read(buff)) > -1)
					o.write(buff, 0, read);
			} finally {
				is.close();
				if (o != null)
					o.close();
			}

			// The name repeats the tdir string: with tdir "X" and hora "1200" the path is external
			// storage/X/X1200.mp4.
			file = new File(mScreenshotPath
					+ File.separator
					+ getBaseContext().getString(R.string.tdir)
					+hora+".mp4");

			output = file.getAbsolutePath();
			String[] params = null; // place to store the parameters to give to
			// FFMPEG
			// aqui avisamos por broadcast que se ha inicializado
			Intent bcIntent = new Intent();
			bcIntent.setAction("com.jalvalio.ffmpeg.INI");
			sendBroadcast(bcIntent);
			SetVideo sv = new SetVideo();

			params = new String[] { "ffmpeg", "-f", "image2", "-loop", "1",
					"-r", "10", "-framerate", "45", "-i", input, "-i", audio,
					"-ac", "1", "-strict", "experimental", "-b:a", bitrate,
					"-b", "512k", "-minrate", "512k", "-maxrate", "1024k",
					"-bufsize", "800k", "-vcodec", "mpeg4", "-s", dimen, "-t",
					durac_song, "-y", output };
			// Blocks until the native call returns; "-t" with durac_song "12" limits the video to
			// 12 seconds.
			sv.run(params);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent bcIntent = new Intent();
		bcIntent.setAction("com.jalvalio.ffmpeg.FIN");
		sendBroadcast(bcIntent);
		stopForeground(true);
		// Killing the process also drops any intents still queued for this service.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the notification if the service is destroyed without reaching the stopForeground
		// call in onHandleIntent.
		stopForeground(true);
	}

}
