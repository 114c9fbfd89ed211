/*
 * Records a video with sound through the device camera and hands the recorded file back to the
 * caller. The caller's "screen_orientation" extra locks the screen to portrait (1, also the
 * default) or landscape (any other value), and the same choice sets the preview and file rotation.
 * The record button toggles: the first click configures and starts a MediaRecorder, the second
 * stops it, frees the camera and finishes with RESULT_OK and the file's Uri. A non-null
 * mediaRecorder means recording is under way, so every path that ends recording must release it
 * and set it to null.
 */
package com.mirivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mirivio.R;
import com.mirivio.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * ClassName: RecordActivity
 * Description: 自定义视频录制，竖屏(screen_orientation=1)或横屏(0)，返回视频Uri
 */
public class RecordActivity extends Activity implements View.OnClickListener {

	private final String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TJX/video";
	private SurfaceView sv_preview;
	private Button btn_record;
	private boolean portrait;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		portrait = getIntent().getIntExtra("screen_orientation", 1) == 1;
		setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_record);
		sv_preview = findViewById(R.id.sv_preview);
		btn_record = findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mediaRecorder == null) {
			startRecord();
		} else {
			stopRecord();
		}
	}

	private void startRecord() {
		File dir = new File(videopath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the start time to the second, 14 digits followed by ".mp4".
		videoFile = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(portrait ? 90 : 0);
			// The camera must be unlocked before MediaRecorder.setCamera can take it over.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// These setters follow MediaRecorder's state order: sources, then output format, then
			// encoders and output file, then prepare before start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// A hint of 90 in portrait matches the 90-degree preview, so players show the clip
			// upright.
			mediaRecorder.setOrientationHint(portrait ? 90 : 0);
			mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
			mediaRecorder.setPreviewDisplay(sv_preview.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			btn_record.setText(R.string.record_stop);
		} catch (Exception e) {
			LogUtil.e("mirivio", "record failed:" + e);
			// release nulls mediaRecorder, so the next click tries a fresh start rather than a
			// stop.
			release();
			Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord() {
		// stop finishes the file before release, and the result then points to the file chosen in
		// startRecord.
		mediaRecorder.stop();
		release();
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
		finish();
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the camera and recorder if the activity closes while recording.
		release();
		super.onDestroy();
	}
}
