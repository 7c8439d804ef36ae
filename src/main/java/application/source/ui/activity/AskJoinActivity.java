/*
 * Shows a group that the user can ask to join, filled from the ChatGroup passed in the intent: its
 * name, group number, member count, creator nickname, group avatar and creator portrait. The apply
 * button opens CheckGroupActivity with the group id. Tapping parentView opens a profile screen,
 * chosen by UserManager.jumpUserInfo(0), with the creator id. A group_apply event carrying true
 * closes the screen.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.ChatGroup;
import application.source.manager.UserManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.simple.eventbus.Subscriber;

/**
 * 加群申请
 */
public class AskJoinActivity extends BaseActivity {

    @BindView(R.id.txt_item_name)
    TextView txtItemName;
    @BindView(R.id.img_group)
    ImageView imgGroup;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_groupNO_title)
    TextView txtGroupNOTitle;
    @BindView(R.id.txt_groupNO_content)
    TextView txtGroupNOContent;
    @BindView(R.id.txt_groupMember_title)
    TextView txtGroupMemberTitle;
    @BindView(R.id.txt_member_count)
    TextView txtMemberCount;
    @BindView(R.id.img_portrait)
    ImageView imgPortrait;
    @BindView(R.id.txt_item_main)
    TextView txtItemMain;
    @BindView(R.id.txt_apply_group)
    Button txtApplyGroup;
    @BindView(R.id.parentView)
    LinearLayout parentView;
    private ChatGroup mChatGroup;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_ask_join;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("申请加群");

        // The launcher icon is shown while loading, for empty URIs and on failure; images are
        // cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
        // 4. bodyMethod relies on optionsPortrait being set here.
        optionsPortrait = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
                .cacheOnDisc().displayer(new FadeInBitmapDisplayer(100)).displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface(txtApplyGroup);
        typefaceManager.setTextViewTypeface(txtName);
        typefaceManager.setTextViewTypeface(txtGroupNOTitle);
        typefaceManager.setTextViewTypeface(txtGroupNOContent);
        typefaceManager.setTextViewTypeface(txtGroupMemberTitle);
        typefaceManager.setTextViewTypeface(txtMemberCount);
        typefaceManager.setTextViewTypeface(txtItemName);
        typefaceManager.setTextViewTypeface(txtItemMain);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // The extra may be absent; the views then keep their layout defaults and onViewClicked
        // ignores all taps.
        mChatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");

        if (mChatGroup != null) {
            txtName.setText(mChatGroup.getName());
            txtGroupNOContent.setText(mChatGroup.getGroup_num());
            txtMemberCount.setText(mChatGroup.getUser_count());
            txtItemName.setText(mChatGroup.getNickname());
            imageLoader.displayImage(mChatGroup.getGroup_avatar(), imgGroup, optionsPortrait);
            imageLoader.displayImage(mChatGroup.getCreator_avatar(), imgPortrait, optionsPortrait);
        }
    }

    @OnClick({R.id.txt_apply_group, R.id.parentView})
    public void onViewClicked(View view) {
        // Without a group, both taps are ignored.
        if (mChatGroup != null) {
            switch (view.getId()) {
                case R.id.txt_apply_group:
                    Intent intent = new Intent(this, CheckGroupActivity.class);
                    // Concatenating with "" turns the id into the string extra.
                    intent.putExtra("groupId", "" + mChatGroup.getId());
                    startActivity(intent);
                    break;
                case R.id.parentView:
                    Class<?> jumpUserInfo = UserManager.jumpUserInfo(0);
                    // The intent variable declared in the first case stays in scope for the whole
                    // switch, so it is reassigned here.
                    intent = new Intent(this, jumpUserInfo);
                    intent.putExtra("String_id", "" + mChatGroup.getCreator());
                    startActivity(intent);
                    break;
            }
        }
    }

    @Subscriber(tag = "group_apply")
    private void applySuccess(boolean isSuccess) {
        // Only true closes the screen; false leaves it open.
        if (isSuccess) {
            finish();
        }
    }
}
