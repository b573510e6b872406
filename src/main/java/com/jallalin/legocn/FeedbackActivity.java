/*
 * Collects feedback text, an optional email and photos picked from the gallery, then sends them
 * and reacts to the server's answer. A photo pick goes out through startActivityForResult, comes
 * back in onActivityResult as a cache file and is added to PhotoAdapter, whose files submit passes
 * on. The activity serves as the request callback, the photo-delete listener and the
 * dialog-dismiss listener, and hands itself to DialogUtils for the last two. On success it passes
 * itself to the result dialog, and onDialogDismiss then finishes the activity.
 */
package com.jallalin.legocn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallalin.legocn.adapter.PhotoAdapter;
import com.jallalin.legocn.bean.BaseResponse;
import com.jallalin.legocn.inf.DeletePhotoListener;
import com.jallalin.legocn.inf.DialogDismissListener;
import com.jallalin.legocn.net.ReqParamsJSONUtils;
import com.jallalin.legocn.net.RtResultCallbackListener;
import com.jallalin.legocn.util.DialogUtils;
import com.jallalin.legocn.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 意见反馈: email, content and photos, posted through ReqParamsJSONUtils.feedback.
 */
public class FeedbackActivity extends AppCompatActivity implements RtResultCallbackListener<BaseResponse>,
        DeletePhotoListener, DialogDismissListener {

    /**
     * Used only to match the gallery result in onActivityResult; other request codes are ignored
     * there.
     */
    private static final int REQUEST_PICK_PHOTO = 100;
    /**
     * Passed with the request and handed back to onCompleted and onErr, which do not branch on it.
     */
    private static final int HTTP_FLAG_FEEDBACK = 1001;

    private EditText etEmail;
    private EditText etContent;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etEmail = findViewById(R.id.et_email);
        etContent = findViewById(R.id.et_content);
        RecyclerView rvPhoto = findViewById(R.id.rv_photo);
        // Photos and the add control share a three-column grid.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter();
        // The footer is the add-photo control; a photo opens the delete dialog.
        photoAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.item_add_photo, rvPhoto, false));
        // The footer is told apart by view identity, so clicking it never reaches the delete path.
        photoAdapter.setOnItemClickListener((view, position) -> {
            if (view == photoAdapter.getFooterView()) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_PICK_PHOTO);
            } else {
                // The clicked position travels through the dialog and comes back unchanged in
                // onPhotoDelete.
                DialogUtils.showDeletePhotoDialog(this, position, this);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed, so content of only spaces counts as empty and is refused; the email is trimmed
        // but never checked.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.feedback_content_empty);
            return;
        }
        ReqParamsJSONUtils.getmReqParamsInstance().feedback(this, etEmail.getText().toString().trim(), content,
                photoAdapter.getFiles(), HTTP_FLAG_FEEDBACK, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request or a result without a URI leaves the photo list as
        // it was.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied into the cache, so the post reads a file of its own.
        Uri uri = data.getData();
        try {
            // createTempFile gives each pick a unique name, so picking the same image twice yields
            // two files.
            File file = File.createTempFile("feedback", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Added only after the whole copy succeeds; any exception is printed and no photo is
            // added.
            photoAdapter.addPhoto(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoDelete(int position) {
        photoAdapter.deletePhoto(position);
    }

    @Override
    public void onCompleted(BaseResponse data, int httpFlag) {
        // stat 1: accepted; otherwise the server says why.
        if (data.getStat() == 1) {
            DialogUtils.showFeedbackResult(this, this);
        } else {
            ToastUtil.showToast(this, data.getMess());
        }
    }

    @Override
    public void onErr(int httpFlag) {
        // Every request failure shows the same message, whatever httpFlag is.
        ToastUtil.showToast(this, R.string.feedback_failed);
    }

    @Override
    public void onDialogDismiss() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's own cleanup runs when the screen is destroyed.
        photoAdapter.destroy();
    }
}
