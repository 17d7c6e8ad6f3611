/*
 * Lets the user compose and post a sign board: a message of at most two lines plus a cropped
 * picture, paid for with coins. initContent first fetches user info and only then shows the
 * nickname, opens the keyboard and restores any saved draft. The register button checks coins,
 * then content, then asks for confirmation before registerSignBoard uploads. The picture comes
 * from the album, is copied to a temporary file, cropped by an external activity and saved, and
 * currentImagePath holds the one current image. If the screen is destroyed without a successful
 * post, non-blank text or an image is saved as a draft for next time.
 */
package com.velsanex.sma2018androidthailand.view.home.signboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.model.TmpSignBoardData;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

import java.io.File;

public class SignBoardRegisterFragment extends BaseFragment {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * album pick from the crop.
	 */
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;

    TextView tvNick = null;
    EditText editText = null;
    TextView tvCount = null;
    TitleBar titleBar = null;
    ImageView ivBackground = null;

    /**
     * Path of the saved, cropped picture. It is null until one is chosen and is reset to null
     * whenever deleteImageFile removes the file.
     */
    String currentImagePath = null;

    /**
     * Set only after the server accepts the post, so onDestroy knows not to keep a draft.
     */
    boolean isSuccess = false;

    /**
     * Filled by initUserInfo. startRegisterProc reads its coin value from here.
     */
    UserInfoNew userInfo = null;

    Watcher watcher = new Watcher();

    /**
     * Keeps the message to at most two lines and mirrors its length into the counter view. The
     * text and cursor position from before each edit are remembered so that a rejected edit can be
     * rolled back.
     */
    class Watcher implements TextWatcher
    {
        String prevString = null;
        int prevPosition = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            prevString = charSequence.toString();
            prevPosition = editText.getSelectionStart();

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // Two-digit, zero-padded count: 7 characters shows "07" and 123 shows "123".
                tvCount.setText(String.format("%02d", charSequence.length()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //Line check
            int lineCount = 0;
            // Counts newline characters, so text with one newline is two lines and is still
            // allowed.
            for(int i = 0; i < editable.length(); i ++)
            {
                if(editable.charAt(i) == '\n')
                    lineCount ++;
            }

            // An edit that leaves two or more newline characters is undone. Calling setText
            // re-enters this watcher, but the restored text has fewer newlines, so it does not
            // revert again.
            if(lineCount >= 2) {
                AndroidUtilities.toast(R.string.toast_msg_board_txt_full);
                // Read before setText, whose re-entry into beforeTextChanged overwrites it.
                int position = prevPosition;
                editText.setText(prevString);
                // Cursor goes back to where it sat before the rejected edit.
                editText.setSelection(position);
            }
        }
    }

	public SignBoardRegisterFragment(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		editText = (EditText) findViewById(R.id.view9);
        // The watcher reads the editText field, so it is attached only after that field is
        // assigned.
        editText.addTextChangedListener(watcher);
		tvCount = (TextView) findViewById(R.id.textView14);
        tvNick = (TextView) findViewById(R.id.textView12);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_registration_board));
        ivBackground = (ImageView) findViewById(R.id.imageViewBackground);

        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goAlbum();
            }
        });

        // Keeps a draft only when the message has non-blank text, together with the current image
        // path, then pops one screen.
        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTmpData();
                getActivity().getBaseFragmentManager().pop(1, false);
            }
        });

        findViewById(R.id.button9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRegisterProc();
            }
        });
	}

	@Override
	public void initContent() {
        titleBar.initBackButton(getActivity());

        // Nothing below runs until user info arrives. If that request fails, an error popup
        // offers to request it again.
        initUserInfo(new Runnable() {
            @Override
            public void run() {
                tvNick.setText(getResources().getString(R.string.txt_msg_board_register_by) + " " + PreferenceExtend.getInstance().getNickname());
                editText.requestFocus();
                // The keyboard is shown 500 ms after focus is requested.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtilities.showKeyboard(editText);
                    }
                },500);

                // A saved draft restores both text and image, then is removed so that it is
                // restored only once. Its text passes through Watcher like typed text.
                TmpSignBoardData data = PreferenceExtend.getInstance().getTmpSignBoardData();
                if (data != null) {
                    editText.setText(data.getMessage());
                    currentImagePath = data.getImagePath();
                    setImage();
                    PreferenceExtend.getInstance().removeTmpSignBoardData();
                }
            }
        });
	}

    /**
     * Requests user info for the stored user key. On success it stores the result and runs the
     * callback on the UI thread. On failure the error popup's action calls this method again with
     * the same callback, so retries can repeat until one succeeds.
     */
    private void initUserInfo(final Runnable run)
    {
        NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<UserInfoNew>() {
            @Override
            public void onSuccess(String message, UserInfoNew userInfoNew) {
                userInfo = userInfoNew;
                if (run != null)
                    AndroidUtilities.runOnUIThread(run);
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initUserInfo(run);
                    }
                });
            }
        });
    }

    /**
     * Blank or whitespace-only messages are not stored. The current image path is stored with the
     * text even when it is null.
     */
    private void saveTmpData()
    {
        String msg = editText.getText().toString();
        if (msg.trim().length() != 0)
            PreferenceExtend.getInstance().saveSignBoardTmpData(msg, currentImagePath);
    }

	/**
	 * Confirmation before coins are spent. Only OK goes on to registerSignBoard; cancel just
	 * closes the dialog.
	 */
	private void showSpendPointPopup() {
		new CommonDialog.Builder(getActivity())
				.setMessage(R.string.dialog_msg_board_register)
				.setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						registerSignBoard();
					}
				})
				.show();
	}

	private void showEmptyContentPopup() {
		new CommonDialog.Builder(getActivity())
				.setMessage(R.string.dialog_msg_board_empty)
				.setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Not cancelable, so the user leaves only through close or share. Both pop this screen with
	 * the "sign_board_update" tag.
	 */
	public void showCompletePopup() {
		new CommonDialog.Builder(getActivity())
				.setTitle(R.string.dialog_title_board_register_complete)
				.setMessage(R.string.dialog_msg_board_complete)
				.setLeftButton(R.string.dialog_btn_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        getActivity().getBaseFragmentManager().pop(1, true, "sign_board_update");
					}
				})
				.setRightButton(R.string.dialog_btn_share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        shareMsg();
					}
				})
				.setCancelable(false)
				.show();
	}

    private void shareMsg()
    {
        // The share text is a string resource filled with the nickname, the message and the share
        // URL, in that order. The screen is popped right after the share intent is sent.
        String msg = AndroidUtilities.getString(R.string.txt_msg_share_board_register, PreferenceExtend.getInstance().getNickname(), editText.getText().toString(), NetworkController.getInstance().urlShare);
        AndroidUtilities.sendSimpleShareText(getActivity(), msg);

        getActivity().getBaseFragmentManager().pop(1, true, "sign_board_update");
    }

    /**
     * Shown when coins are short. Cancel leaves this screen with the update tag; OK opens the
     * charge center through MainActivity, so the host activity must be a MainActivity.
     */
    private void showEmptyPointPopup() {
        new CommonDialog.Builder(getActivity())
                .setMessage(R.string.dialog_msg_go_charge_1)
                .setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().getBaseFragmentManager().pop(1, true, "sign_board_update");
                    }
                })
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((MainActivity) getActivity()).goChargeCenter();
                    }
                }).setCancelable(false)
                .show();
    }

	private void startRegisterProc() {
        // Until user info has arrived there is no coin value to check, so the tap does nothing.
        if (userInfo == null) return;
        // A coin value of 19 opens the charge popup and 20 moves on, so the coin check comes
        // before the content check.
        if (userInfo.coinValue < 20) {
            showEmptyPointPopup();
            return;
        }

        // Both non-blank text and a chosen image are needed. Text without an image, for example,
        // falls through to the empty-content popup.
        if (editText.getText().toString().trim().length() != 0 && currentImagePath != null) {
            showSpendPointPopup();
            return;
        }

        showEmptyContentPopup();
	}

    /**
     * Uploads the message, image path and device language for the stored user key. Progress is
     * shown before the request and hidden in either callback. A null or empty error field counts
     * as success; a network failure offers a retry that reruns this whole method.
     */
    private void registerSignBoard()
    {
        getActivity().showProgress();
        final String msg = editText.getText().toString();
        NetworkController.getInstance().registerSignBoardNew(PreferenceExtend.getInstance().getUserKey(), msg, currentImagePath, AndroidUtilities.getLanguage(), new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String message, final ResultNew contentResponse) {
                getActivity().hideProgress();

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contentResponse.error == null || contentResponse.error.length() == 0) {
                            isSuccess = true;
                            // The image file is no longer needed once posted. This also clears
                            // currentImagePath.
                            deleteImageFile();
                            GAManager.INSTANCE.sendEvent("Post", "SignBoard", msg, 0l);
                            showCompletePopup();
                        } else {
                            AndroidUtilities.toast(R.string.toast_msg_board_registration_fail);
                        }
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                getActivity().hideProgress();

                showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        registerSignBoard();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // When leaving without a successful post, text or an image alone is enough to save a
        // draft, whereas saveTmpData needs text. A dialog tells the user the draft was kept.
        if (!isSuccess) {
            String msg = editText.getText().toString();
            if (msg.trim().length() != 0 || currentImagePath != null) {
                PreferenceExtend.getInstance().saveSignBoardTmpData(msg, currentImagePath);
                new CommonDialog.Builder(getActivity())
                        .setMessage(R.string.dialog_msg_save_tmp_data)
                        .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        super.onDestroy();
        AndroidUtilities.hideKeyboard(editText);
    }

    /**
     * URI of the temporary file shared between the pick and crop steps; null when no temporary
     * file is pending.
     */
    private Uri mImageCaptureUri = null;

    /**
     * 앨범에서 이미지 가져오기
     */
    public void goAlbum() {
        // Opens the image picker, limited to local content. The result comes back under
        // PICK_FROM_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        getActivity().startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick or crop deletes any pending temporary file and clears its
        // URI, so no stale file is left on disk.
        if (resultCode != Activity.RESULT_OK) {
            if (mImageCaptureUri != null) {
                File tmpFile = new File(mImageCaptureUri.getPath());
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                mImageCaptureUri = null;
            }
            return;
        }

        switch (requestCode) {
            case PICK_FROM_ALBUM: {
                try {
                    // The picked item's file is copied into a fresh temporary file. The crop
                    // starts only if the copy succeeds; otherwise nothing further happens and no
                    // message is shown.
                    mImageCaptureUri = data.getData();

                    File originalFile = AndroidUtilities.getImageFile(mImageCaptureUri);
                    mImageCaptureUri = createTmpFile();

                    if (AndroidUtilities.copyFile(originalFile, new File(mImageCaptureUri.getPath()))) {
                        // The crop reads from the picked URI and is told to write its result to
                        // the temporary file's URI. It requests a 7:2 aspect, a 640 by 181 output
                        // and scaling.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(data.getData(), "image/*");

                        int profile_size = 640;
                        int width = 7;
                        int height = 2;
                        intent.putExtra("outputX", profile_size);
                        intent.putExtra("outputY", 181);
                        intent.putExtra("aspectX", width);
                        intent.putExtra("aspectY", height);
                        intent.putExtra("scale", true);
                        intent.putExtra("output", mImageCaptureUri);
                        getActivity().startActivityForResult(intent, CROP_FROM_CAMERA);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AndroidUtilities.toast(R.string.txt_common_network_error_msg_0);
                }
                break;
            }
            case CROP_FROM_CAMERA:
                // Decodes the cropped temporary file and deletes the previous saved image first.
                // setSaveImage's returned path becomes currentImagePath, the image is shown, and
                // then the temporary file is deleted.
                if (mImageCaptureUri != null) {
                    try {
                        String path = mImageCaptureUri.getPath();

                        Bitmap photo = BitmapFactory.decodeFile(path.substring(0, path.length()));
                        deleteImageFile();
                        currentImagePath = AndroidUtilities.setSaveImage(photo);
                        setImage();

                        File tmpFile = new File(mImageCaptureUri.getPath());
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        mImageCaptureUri = null;
                    }catch (Exception e){
                        e.printStackTrace();
                        AndroidUtilities.toast(R.string.txt_common_network_error_msg_0);
                    }
                } else {
                    AndroidUtilities.toast(R.string.txt_common_network_error_msg_0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the file if it exists and clears the path. Does nothing when no image is set.
     */
    private void deleteImageFile() {
        if (currentImagePath != null) {
            File file = new File(currentImagePath);
            if (file.exists())
                file.delete();
            currentImagePath = null;
        }
    }

    private void setImage() {
        if (currentImagePath != null) {
            // Glide loads the saved file into the background image view.
            Glide.with(getActivity()).load(new File(currentImagePath)).into(ivBackground);
        }
    }

    private Uri createTmpFile() {
        // Names the file "tmp_" plus the current milliseconds plus ".png", inside the app's
        // external files directory.
        String imgNm = "tmp_" + System.currentTimeMillis() + ".png";

        return Uri.fromFile(new File(getContext().getExternalFilesDir(null), imgNm));
    }

	@Override
	public int getLayoutResId() {
		return R.layout.layout_signboard_register;
	}
}
