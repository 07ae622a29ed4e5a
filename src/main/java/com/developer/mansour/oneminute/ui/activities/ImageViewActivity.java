/*
 * Full-screen viewer for one image file: it decodes the file whose path arrives in the "image"
 * extra and shows the bitmap, and the close button finishes the activity. BitmapFactory.decodeFile
 * returns null for a path it cannot decode, and the image view is then left empty.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;

public class ImageViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		// Closing only finishes this activity; no result is set for the caller.
		findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image")));
	}
}
