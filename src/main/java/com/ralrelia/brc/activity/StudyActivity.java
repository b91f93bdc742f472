/*
 * Runs a five-step study sequence against the host control, with one sound and one step marker per
 * step. onResume plays the start sound, marks step one and sends beginStudy. Each success response
 * to START_STUDY, OPEN or CLOSE posts a confirm dialog, and its "是" button sends the next command:
 * open, close, then stop. After STOP succeeds, it plays the end sound, marks step five, sends
 * stopStudy and sets isSendstopStudy. One listener is passed with every command, so it picks the
 * next step from the command type in each response.
 */
package com.ralrelia.brc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.R;
import com.ralrelia.brc.control.CommondType;
import com.ralrelia.brc.control.HCFaildState;
import com.ralrelia.brc.control.HCState;
import com.ralrelia.brc.control.OnHostControlResponseListener;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.ui.StudyStateGroup;
import com.ralrelia.brc.ui.StudyStateView;
import com.ralrelia.brc.utils.L;
import com.ralrelia.brc.utils.MediaPlayerUtils;

import java.io.IOException;

public class StudyActivity extends BaseActivity {

	private HeadLayout mHead;
	private StudyStateGroup stateGroup;
	/**
	 * The step views, in sequence order: begin, open, close, stop, finished.
	 */
	private StudyStateView oneStateView;
	private StudyStateView twoStateView;
	private StudyStateView threeStateView;
	private StudyStateView fourStateView;
	private StudyStateView fiveStateView;
	private Activity activity;
	private MediaPlayerUtils playerUtils = null;
	/**
	 * Set in onCreate from getApplication. Every command goes to the host control obtained through
	 * it.
	 */
	private RalreliaApplication application = null;
	
	/**
	 * Built in onCreate and passed with every command, including reset and stopStudy.
	 */
	private OnHostControlResponseListener controlResponseListener;
	
	//判断是否发送了停止学习指令
	private int isSendstopStudy=0;
	
	//判断是否已发送开始学习指令，回到本页面时不再重发
	private boolean isBeginStudy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		mHead = (HeadLayout) findViewById(R.id.activity_study_head);
		// Sends reset only while isSendstopStudy is still 0, meaning stopStudy has not been sent.
		// The activity finishes either way.
		mHead.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(isSendstopStudy==0){
					application.getHostControl().reset(controlResponseListener);
				}
				
				finish();
			}
		});

		activity = this;

		application = (RalreliaApplication) activity.getApplication();

		oneStateView = (StudyStateView) findViewById(R.id.activity_study_state_one_sv);
		twoStateView = (StudyStateView) findViewById(R.id.activity_study_state_two_sv);
		threeStateView = (StudyStateView) findViewById(R.id.activity_study_state_three_sv);
		fourStateView = (StudyStateView) findViewById(R.id.activity_study_state_four_sv);
		fiveStateView = (StudyStateView) findViewById(R.id.activity_study_state_five_sv);

		// The views are added in step order. Each step then marks its own view through
		// onStateSelected.
		stateGroup = new StudyStateGroup();
		stateGroup.addGroup(oneStateView);
		stateGroup.addGroup(twoStateView);
		stateGroup.addGroup(threeStateView);
		stateGroup.addGroup(fourStateView);
		stateGroup.addGroup(fiveStateView);

		// One shared media-player helper plays every step's sound.
		playerUtils = MediaPlayerUtils.getSingle(this);
		
		controlResponseListener = new OnHostControlResponseListener(){

			@Override
			public void onResponse(CommondType commond, HCState state,
					byte[] desc) {
				// Only ERROR_STUDY_SUCCESS responses move the sequence forward. Other states, and
				// onFaild, do nothing, so no dialog appears after them.
				if (state == HCState.ERROR_STUDY_SUCCESS) {
					// Each success posts a confirm dialog 50 ms later. "否" does nothing, and "是"
					// calls the method for the next command: START_STUDY leads to studyOpen, OPEN
					// to studyClose and CLOSE to studyStop.
					if (commond == CommondType.START_STUDY) {
						L.i("开始学习");
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Dialog alertDialog = new AlertDialog.Builder(
										StudyActivity.this)
										.setTitle("确认")
										.setMessage("是否开始下一步学习")
										.setNeutralButton(
												"否",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
													}
												})
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														studyOpen();
													}
												}).create();
								alertDialog.show();
							}
						}, 50);
					} else if (commond == CommondType.OPEN) {
						
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Dialog alertDialog = new AlertDialog.Builder(
										StudyActivity.this)
										.setTitle("确认")
										.setMessage("是否开始下一步学习")
										.setNeutralButton(
												"否",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
													}
												})
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														studyClose();
													}
												}).create();
								alertDialog.show();
							}
						}, 50);
					
						
					} else if (commond == CommondType.CLOSE) {
						
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Dialog alertDialog = new AlertDialog.Builder(
										StudyActivity.this)
										.setTitle("确认")
										.setMessage("是否开始下一步学习")
										.setNeutralButton(
												"否",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
													}
												})
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														studyStop();
													}
												}).create();
								alertDialog.show();
							}
						}, 50);
					
					} else if (commond == CommondType.STOP) {
						
						// STOP is the last step, so no dialog is shown. After 500 ms the end sound
						// plays, step five is marked and stopStudy is sent.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								AssetManager am = StudyActivity.this.getAssets();
								try {
									// If the asset cannot be opened, the catch also skips the step
									// marker, stopStudy and the flag.
									AssetFileDescriptor afd = am.openFd("study_end.wav");
									playerUtils.player(afd);
									fiveStateView.onStateSelected(true);
									//完成学习
									application.getHostControl().stopStudy(controlResponseListener);
									// Set after stopStudy is sent, so the back button no longer
									// sends reset.
									isSendstopStudy=1;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}, 500);
					
					}
				}
			}

			@Override
			public void onFaild(HCFaildState reason) {
			}
			
		};
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("StudyActivity.onResume");
		// onResume runs again whenever the activity comes back to the front. This flag makes
		// beginStudy go out only once per activity instance.
		if (isBeginStudy) {
			return;
		}
		// The flag is set before the asset is opened. If openFd throws, beginStudy is never sent
		// for this instance.
		isBeginStudy = true;
		AssetManager am = getAssets();
		try {
			AssetFileDescriptor afd = am.openFd("begin_study.wav");
			playerUtils.player(afd);
			oneStateView.onStateSelected(true);
			application.getHostControl().beginStudy(controlResponseListener);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs 500 ms after the confirm. It plays open.wav, marks step two and sends open. A
	 * successful OPEN response leads on to studyClose.
	 */
	public void studyOpen() {
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AssetManager am = StudyActivity.this.getAssets();
				try {
					AssetFileDescriptor afd = am.openFd("open.wav");
					playerUtils.player(afd);
					twoStateView.onStateSelected(true);
					application.getHostControl().open(controlResponseListener);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

	/**
	 * Same pattern for step three: close.wav and close, whose CLOSE success leads on to studyStop.
	 */
	public void studyClose() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AssetManager am = StudyActivity.this.getAssets();
				try {
					AssetFileDescriptor afd = am.openFd("close.wav");
					playerUtils.player(afd);
					threeStateView.onStateSelected(true);
					application.getHostControl().close(controlResponseListener);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

	/**
	 * Same pattern for step four: stop.wav and stop, whose STOP success finishes the sequence.
	 */
	public void studyStop() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AssetManager am = StudyActivity.this.getAssets();
				try {
					AssetFileDescriptor afd = am.openFd("stop.wav");
					playerUtils.player(afd);
					fourStateView.onStateSelected(true);
					application.getHostControl().stop(controlResponseListener);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

}
