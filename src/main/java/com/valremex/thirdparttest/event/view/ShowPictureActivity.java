/*
 * Shows a picture file and can hand its path back for removal. The caller passes a path, a request
 * code and a delete flag through startShowPicture. When the user deletes, the caller's result
 * carries RESULT_OK and the same "url" extra it sent.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;

/**
 * Shows one picture; where it may be deleted, deleting returns its "url".
 */
public class ShowPictureActivity extends AbsBaseActivity {
    private static final String URL = "url";
    private static final String CAN_DELETE = "canDelete";

    /**
     * requestCode comes back with the result, so a caller that starts several screens can tell
     * which one answered.
     */
    public static void startShowPicture(Activity activity, String url, int requestCode, boolean canDelete) {
        Intent starter = new Intent(activity, ShowPictureActivity.class);
        starter.putExtra(URL, url);
        starter.putExtra(CAN_DELETE, canDelete);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void initTitle() {
        addTitle("查看图片", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.activity_show_picture);
        // final so the delete listener can return the same path later.
        final String url = getIntent().getStringExtra(URL);
        // decodeFile gives null for a file that is missing or can't be decoded, and the
        // placeholder is shown then.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        ImageView imageView = findViewById(R.id.image_view);
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_picture_placeholder);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        View delete = findViewById(R.id.btn_delete);
        // The flag defaults to false, so an intent that lacks it hides the button; GONE also frees
        // its space.
        delete.setVisibility(getIntent().getBooleanExtra(CAN_DELETE, false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(URL, url));
                finish();
            }
        });
    }
}
