/*
 * Pages through four guide images with horizontal swipes on a ViewFlipper and offers a continue
 * button. onTouch records x on press and compares it with x on release. A move of more than 100
 * pixels rightward goes back and one leftward goes forward. currentPage stays within 0..3 so it
 * can index guidePages and follow the flipper's shown child.
 */
package com.renvario.android.freewheel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.util.ActivityUtils;

public class WelcomeIntroductionActivity extends Activity implements
		View.OnTouchListener {

	private ViewFlipper viewFlipper;
	private float downX;
	private float upX;
	private int currentPage = 0;
	/**
	 * Read once from the launching intent's reviewMode extra; false when the extra is absent.
	 */
	boolean reviewMode;
	private int[] guidePages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome_introduction);

		reviewMode = getIntent().getBooleanExtra("reviewMode", false);
		ActivityUtils.setup(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setOnTouchListener(this);
		View button = findViewById(R.id.guide_finish_button);
		button.setOnClickListener(new WelcomeContinueClickListener(this));
		guidePages = new int[] { R.mipmap.guide_page1, R.mipmap.guide_page2,
				R.mipmap.guide_page3, R.mipmap.guide_page4 };
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming ACTION_DOWN is what makes the flipper deliver the matching ACTION_UP here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			// For example, down at 150 and up at 300 is a 150 px rightward swipe to the previous
			// page. Moves of 100 px or less change nothing but are still consumed.
			if (upX - downX > 100) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_out_right));

				// Animations are set before the bound check; on the first page the swipe is
				// consumed without moving.
				if (currentPage <= 0) {
					return true;
				}

				currentPage--;
				((ImageView) findViewById(R.id.guid_point))
						.setImageResource(guidePages[currentPage]);

				viewFlipper.showPrevious();
				return true;
			} else if (downX - upX > 100) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_in_right));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_out_left));

				if (currentPage >= 3) {
					return true;
				}
				// currentPage and the flipper advance together, and guid_point shows the indicator
				// image for the new page.
				currentPage++;
				((ImageView) findViewById(R.id.guid_point))
						.setImageResource(guidePages[currentPage]);
				viewFlipper.showNext();
				return true;
			}
			return true;
		}

		return false;
	}

}
