/*
 * Shows a form for adding a contact to a decoration progress record, or for editing or deleting a
 * contact passed in by the caller, and submits it through Api. initHeadView wires the header,
 * initView wires the type and date pickers, and bodyMethod reads the intent, prefills the form in
 * edit mode and then loads the type list from the server. The chosen type's display name lives in
 * txtPersonType's text and its server code in that view's tag, which addAndEdit reads back. A
 * successful add, edit or delete posts true under the "add_contact_success" tag on the default
 * EventBus and finishes the activity after a short delay.
 */
package application.source.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.DecorateContact;
import application.source.db.bean.AppUser;
import application.source.http.response.BaseResponse;
import application.source.http.response.DecorateContactTypeResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.MessageFormat;
import java.util.Calendar;

import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Modify or add new contractor.
 */

public class DecorateContactAddActivity extends BaseActivity {


    @ViewInject(R.id.rl_selectType)
    private View rlSelectType;
    @ViewInject(R.id.rl_selectTime)
    private View rlSelectTime;

    @ViewInject(R.id.edit_name)
    private EditText editName;
    @ViewInject(R.id.edit_phone)
    private EditText editPhone;

    @ViewInject(R.id.txt_personType)
    private TextView txtPersonType;
    @ViewInject(R.id.txt_time)
    private TextView txtTime;


    // Contact types offered to users other than 装友; replaced by the server list once loaded.
    private String[] dialogItems = {"业主", "设计师", "主案设计师", "工程质检", "工程监理"};
    // Used for modify state and send to HTTP as parameters.
    private String[] dialogItemCodes = {"guest", "designer", "zhu_an_designer", "zhi_jian", "gong_chen_jian_li"};

    // Contact types offered to 装友 users.
    private String[] dialogItemsOwer = {"业主", "材料商"};
    //  Used for modify state and send to HTTP as parameters.
    private String[] dialogItemCodesOwer = {"guest", "cai_liao_shang"};

    private String intentOwerUid;
    // progressId is used to add or edit a contractor.
    private String intentProgressId;
    // If is from edit, not add, it will be set.
    private DecorateContact intentDecorateContact;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_contact_add;
    }

    @Override
    protected void initHeadView() {
        intentOwerUid = getIntent().getStringExtra("String_ower_uid");


        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("添加人员");
        ((TextView) findViewById(R.id.txt_head_right)).setText("完成");
        // The header's right text acts as the submit button; addAndEdit picks add or edit by
        // whether a contact came in with the intent.
        findViewById(R.id.txt_head_right).setOnClickListener(v -> addAndEdit());


        typefaceManager.setTextViewTypeface(editName);
        typefaceManager.setTextViewTypeface(editPhone);

        typefaceManager.setTextViewTypeface(txtPersonType);
        typefaceManager.setTextViewTypeface(txtTime);

        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_03));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_04));
    }

    @Override
    protected void initView() {

        // Which list appears depends on the signed-in user's type. Each pick writes the display
        // name as the text and the code at the same index in the paired array as the tag.
        rlSelectType.setOnClickListener(v -> {
            AppUser user = UserManager.getUser(mSetting);
            //装友
            if (AppUser.getStringFromType2(user.getType()).equals("装友")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(dialogItemsOwer, (dialog, which) -> {
                    txtPersonType.setText(dialogItemsOwer[which]);
                    //type of code for post to server.
                    txtPersonType.setTag(dialogItemCodesOwer[which]);
                    //if the first type is selected, show the time row
                    if (which == 0) {
                        // Index 0 in either list shows the date row and any other pick hides it. A
                        // date chosen earlier stays in txtTime and is still submitted after the
                        // row is hidden.
                        rlSelectTime.setVisibility(View.VISIBLE);
                    } else {
                        rlSelectTime.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // dialogItems is read when the dialog is built. Once the server list has loaded it
                // is shown here; before that, the built-in defaults appear.
                builder.setItems(dialogItems, (dialog, which) -> {
                    txtPersonType.setText(dialogItems[which]);
                    //type of code for post to server.
                    txtPersonType.setTag(dialogItemCodes[which]);
                    //if the first type is selected, show the time row
                    if (which == 0) {
                        rlSelectTime.setVisibility(View.VISIBLE);
                    } else {
                        rlSelectTime.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }


        });
        rlSelectTime.setOnClickListener(v -> {
            // The picker always opens on today's date, not on a date already shown in txtTime.
            Calendar calendar = Calendar.getInstance();
            // monthOfYear is zero-based, so January arrives as 0 and is written as 1. The year is
            // turned into a String first so MessageFormat does not format it as a number with a
            // grouping separator.
            DatePickerDialog dialog = new DatePickerDialog(mContext, (view, year, monthOfYear, dayOfMonth) -> txtTime.setText(MessageFormat.format("{0}年{1}月{2}日", year + "", monthOfYear + 1, dayOfMonth)),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        Intent intent = getIntent();
        // String_id is the progress id sent with both add and edit requests.
        intentProgressId = intent.getStringExtra("String_id");

        // Edit mode depends only on whether this extra is present. Without it
        // intentDecorateContact stays null and submitting adds a new contact.
        if (intent.hasExtra("Domain_DecorateContact")) {
            //if is from edit
            intentDecorateContact = (DecorateContact) intent.getSerializableExtra("Domain_DecorateContact");

            txtPersonType.setText(intentDecorateContact.type);
            // The stored type is a display name, so its code is recovered by matching it against
            // both lists. The second loop runs last and wins for a name found in both, such as 业主,
            // which maps to guest either way. A name found in neither leaves the tag unset, and
            // addAndEdit then sends a null code.
            for (int i = 0; i < dialogItems.length; i++) {
                if (dialogItems[i].equals(intentDecorateContact.type)) {
                    txtPersonType.setTag(dialogItemCodes[i]);
                }
            }
            for (int i = 0; i < dialogItemsOwer.length; i++) {
                if (dialogItemsOwer[i].equals(intentDecorateContact.type)) {
                    txtPersonType.setTag(dialogItemCodesOwer[i]);
                }
            }
            editName.setText(intentDecorateContact.name);
            editPhone.setText(intentDecorateContact.tel);

            // This compares against the built-in first entry, because the server list is not
            // loaded yet. For that type the date row is shown and the stored comment fills the
            // date text.
            if (intentDecorateContact.type.equals(dialogItems[0])) {
                rlSelectTime.setVisibility(View.VISIBLE);
                txtTime.setText(intentDecorateContact.comment);
            }
            ((TextView) findViewById(R.id.txt_head_right2)).setText("删除");
            // The delete action is set up only in edit mode and asks for confirmation before
            // calling deleteContact.
            findViewById(R.id.txt_head_right2).setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否删除当前联系人，删除后将无法恢复");
                builder.setPositiveButton("删除", (dialog, which) -> deleteContact());
                builder.setNegativeButton("取消", null);
                builder.create().show();

            });
        }
        // This runs after the prefill above, so the tag lookup there always used the built-in
        // lists.
        getUserType();
    }

    //Get the contact types from the server
    private void getUserType() {
        // Both arrays are rebuilt together so names and codes keep matching indexes. On failure, a
        // null body or a ReturnCode other than 1, the current lists stay. An empty server list
        // leaves the non-装友 dialog with no entries.
        Api.getDecorateContactType(new Callback<DecorateContactTypeResponse>() {
            @Override
            public void onResponse(Call<DecorateContactTypeResponse> call, Response<DecorateContactTypeResponse> response) {
                DecorateContactTypeResponse typeResponse = response.body();
                if (typeResponse != null && typeResponse.ReturnCode == 1) {

                    dialogItems = new String[typeResponse.list.size()];
                    dialogItemCodes = new String[typeResponse.list.size()];
                    for (int i = 0; i < typeResponse.list.size(); i++) {
                        dialogItems[i] = typeResponse.list.get(i).name;
                        dialogItemCodes[i] = typeResponse.list.get(i).code;
                    }
                }
            }

            @Override
            public void onFailure(Call<DecorateContactTypeResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    //delete the current contractor.
    private void deleteContact() {
        CustomDialog.showProgressDialog(mContext);
        // Deletes by the passed contact's id, which exists only in edit mode, the only mode where
        // this is reachable.
        Api.decorateContactDelete(intentDecorateContact.id, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // A null body, which Retrofit returns for an unsuccessful HTTP status, only closes
                // the progress dialog and shows no message.
                if (baseResponse == null) {
                    CustomDialog.closeProgressDialog();
                    return;
                }
                if (baseResponse.ReturnCode == 1) {
                    ToastUtil.showShort(mContext, "删除成功");
                    // This uses the same tag as add and edit, so a listener on it sees all three
                    // outcomes alike.
                    EventBus.getDefault().post(true, "add_contact_success");
                    // finish runs 500 ms later on the main thread, where Retrofit delivers Android
                    // callbacks. The progress dialog below is closed right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    //Add a new one or modify the current contractor.
    private void addAndEdit() {
        // All four values are trimmed. The time value may be empty, for example when the date row
        // was never shown.
        String personType = txtPersonType.getText().toString().trim();
        String name = editName.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String time = txtTime.getText().toString().trim();
        String personTypeCode = null;
        // The code is read only when a type name is shown. Otherwise it stays null, and check
        // rejects the form anyway.
        if (!TextUtils.isEmpty(personType)) {
            personTypeCode = (String) txtPersonType.getTag();
        }

        if (check(personType, name, phone, time)) {
            if (intentDecorateContact == null)
                addNewContact(personTypeCode,name,phone,time);
            else
                editContact(personTypeCode, name, phone, time);
        }
    }

    /**
     * Sends the progress id with the type code, name, phone and date text. On ReturnCode 1 it
     * toasts, posts the refresh event and finishes 500 ms later; otherwise it toasts the server's
     * ReturnMsg and the form stays open for another try.
     */
    private void addNewContact(String personType, String name, String phone, String time) {
        CustomDialog.showProgressDialog(mContext, "正在提交");
        Api.decorateContactAdd(intentProgressId, personType, name, phone, time, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // A null body closes the progress dialog silently and leaves the form as it was.
                if (baseResponse == null) {
                    CustomDialog.closeProgressDialog();
                    return;
                }
                if (baseResponse.ReturnCode == 1) {
                    ToastUtil.showShort(mContext, "成功");
                    EventBus.getDefault().post(true, "add_contact_success");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Follows the same flow as addNewContact but also sends the edited contact's id, and it waits
     * 1000 ms before finishing.
     */
    private void editContact(String personType, String name, String phone, String time) {
        CustomDialog.showProgressDialog(mContext, "正在提交");
        Api.decorateContactEdit(intentProgressId, intentDecorateContact.id, personType, name, phone, time, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    CustomDialog.closeProgressDialog();
                    return;
                }
                if (baseResponse.ReturnCode == 1) {
                    ToastUtil.showShort(mContext, "编辑成功");
                    EventBus.getDefault().post(true, "add_contact_success");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    //check something before adding to or modify with the server.
    private boolean check(String personType, String name, String phone, String time) {
        // Checks type, name and phone in that order and toasts only the first one that is empty.
        // The time argument is accepted but never checked, so a form with an empty date still
        // passes and is submitted.
        boolean valid = false;
        if (TextUtils.isEmpty(personType)) {
            ToastUtil.showShort(mContext, "请选择身份");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入电话");
        } else {
            valid = true;
        }
        return valid;
    }
}
