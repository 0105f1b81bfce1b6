/*
 * Lists a contact's company memberships in a RecyclerView, one row per CompanyMember in mData, and
 * lets the user call, email or copy the member's contact details. onCreateViewHolder inflates a
 * row; the holder binds its views with ButterKnife, applies Theme translation and, when isPrivate
 * is set, a dark colour scheme. onBindViewHolder fills each field and hides that field's row and
 * divider when its value is missing. Tapping an unmasked phone or email opens a two-item list
 * dialog (act or copy). The dialogs are held in adapter fields shared by all rows, which is why
 * onDestroy can dismiss them.
 */
package im.huoban.ui.contact.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the same layout and view type. The row count is the size of mData.
 */
public class FriendInformationCompanyAdapter extends RecyclerView.Adapter<FriendInformationCompanyAdapter.CompanyInformationViewHolder> {

    /**
     * Shared by every holder. sendEmail reuses an existing instance; telephone builds a new one
     * and overwrites this field each time. onDestroy can therefore reach only the latest one.
     */
    private MiddleListDialog mMiddleListDialog;
    /**
     * Call confirmation dialog. It is built on the first "call" choice and reused afterwards, with
     * its text and sure listener reset on each use.
     */
    private DefaultDialog mTelPhoneDialog;

    /**
     * Holds the list it was given by reference, not a copy. Changes made to that list elsewhere
     * show up here only after the usual RecyclerView notify calls. It must not be null, since
     * getItemCount reads its size.
     */
    public List<CompanyMember> mData;

    /**
     * Only the constructor sets this, and only holder creation reads it. The dark style is
     * therefore fixed for the adapter's lifetime.
     */
    private boolean isPrivate;

    public FriendInformationCompanyAdapter(List<CompanyMember> data, boolean isPrivate) {
        this.mData = data;
        this.isPrivate = isPrivate;
    }

    @Override
    public CompanyInformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so layout params resolve.
        return new CompanyInformationViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_friend_information_company, parent, false));
    }

    /**
     * Every field sets its visibility in both directions because holders are recycled. A row
     * hidden for one member would otherwise stay hidden when the holder shows another member.
     */
    @Override
    public void onBindViewHolder(CompanyInformationViewHolder holder, int position) {
        CompanyMember item = mData.get(position);

        // 企业简称
        Company company = CompanyManager.getInstance().getCompanyById(item.getCompanyId());
        // The company is looked up by the member's company id. When it is not found, both the
        // company row and the department row are hidden.
        if (company != null) {
            // When the member's department-leader list contains "0", the name gets the suffix:
            // company "Acme" shows "Acme(主管)"; otherwise it shows just "Acme".
            if (item.getDepartmentLeaders().contains("0")) {
                holder.mTvCompany.setText(String.format("%s(主管)", company.getCompanyName()));
            } else {
                holder.mTvCompany.setText(company.getCompanyName());
            }
            holder.mLayoutLinearCompanyChild.setVisibility(View.VISIBLE);
            holder.mCompanyLine.setVisibility(View.VISIBLE);
        } else {
            holder.mCompanyLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanyChild.setVisibility(View.GONE);
        }

        // 名称
        if (!StringUtils.isEmpty(item.getMemberName())) {
            // The name row is shown only for a non-empty member name; empty or missing hides the
            // row and its divider.
            holder.mTvCompanyName.setText(item.getMemberName());
            holder.mLayoutLinearCompanyName.setVisibility(View.VISIBLE);
            holder.mCompanyNameLine.setVisibility(View.VISIBLE);
        } else {
            holder.mCompanyNameLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanyName.setVisibility(View.GONE);
        }

        //性别
        if (item.getGender() == CommonProtocol.CommonUserGender.CommonUserGenderMale) {
            // Male and female map to localized strings from resources.
            holder.mTvCompanySex.setText(holder.mTvCompanySex.getContext().getString(R.string.personal_info_sex_man));
            holder.mLayoutLinearCompanySex.setVisibility(View.VISIBLE);
            holder.mCompanySexLine.setVisibility(View.VISIBLE);
        } else if (item.getGender() == CommonProtocol.CommonUserGender.CommonUserGenderFemale) {
            holder.mTvCompanySex.setText(holder.mTvCompanySex.getContext().getString(R.string.personal_info_sex_women));
            holder.mLayoutLinearCompanySex.setVisibility(View.VISIBLE);
            holder.mCompanySexLine.setVisibility(View.VISIBLE);
        } else {
            // Any other gender value hides the sex row and its divider.
            holder.mCompanySexLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanySex.setVisibility(View.GONE);
        }

        if (company != null) {
            // Department names come from CompanyManager for this member. This runs only when the
            // company resolved, and an empty result hides the row.
            String departmentName = CompanyManager.getInstance().getManyDepartmentName(item);
            if (!StringUtils.isEmpty(departmentName)) {
                holder.mTvCompanySection.setText(departmentName);
                holder.mLayoutLinearCompanySection.setVisibility(View.VISIBLE);
                holder.mCompanySectionLine.setVisibility(View.VISIBLE);
            } else {
                holder.mCompanySectionLine.setVisibility(View.GONE);
                holder.mLayoutLinearCompanySection.setVisibility(View.GONE);
            }
        } else {
            holder.mCompanySectionLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanySection.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(item.getPosition())) {
            // The position row is shown only for a non-empty position.
            holder.mTvCompanyWork.setText(item.getPosition());
            holder.mLayoutLinearCompanyWork.setVisibility(View.VISIBLE);
            holder.mCompanyWorkLine.setVisibility(View.VISIBLE);
        } else {
            holder.mCompanyWorkLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanyWork.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(item.getPhoneNumber())) {
            // The phone is shown as stored. A value containing "*" is later treated as masked by
            // onViewClicked.
            holder.mTvCompanyPhone.setText(item.getPhoneNumber());
            holder.mLayoutLinearCompanyPhone.setVisibility(View.VISIBLE);
            holder.mCompanyPhoneLine.setVisibility(View.VISIBLE);
        } else {
            holder.mCompanyPhoneLine.setVisibility(View.GONE);
            holder.mLayoutLinearCompanyPhone.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(item.getEmail())) {
            // The email row has no divider line, unlike the other fields, so only its layout is
            // toggled.
            holder.mTvCompanyEmail.setText(item.getEmail());
            holder.mLayoutLinearCompanyEmail.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutLinearCompanyEmail.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts every member in mData, including ones whose company is unknown. Those rows still
        // render, with the company and department rows hidden.
        return mData.size();
    }


    /**
     * Non-static inner class, so it can read isPrivate and share the adapter's dialog fields.
     */
    public class CompanyInformationViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_company_member_info)
        TextView mTvCompanyMemberInfo;
        @BindView(R.id.tv_company_left)
        TextView mTvCompanyLeft;
        @BindView(R.id.tv_company)
        TextView mTvCompany;
        @BindView(R.id.layout_linear_company_child)
        LinearLayout mLayoutLinearCompanyChild;
        @BindView(R.id.company_line)
        ViewLine mCompanyLine;
        @BindView(R.id.tv_company_name_left)
        TextView mTvCompanyNameLeft;
        @BindView(R.id.tv_company_name)
        TextView mTvCompanyName;
        @BindView(R.id.layout_linear_company_name)
        LinearLayout mLayoutLinearCompanyName;
        @BindView(R.id.company_name_line)
        ViewLine mCompanyNameLine;
        @BindView(R.id.tv_company_sex_left)
        TextView mTvCompanySexLeft;
        @BindView(R.id.tv_company_sex)
        TextView mTvCompanySex;
        @BindView(R.id.layout_linear_company_sex)
        LinearLayout mLayoutLinearCompanySex;
        @BindView(R.id.company_sex_line)
        ViewLine mCompanySexLine;
        @BindView(R.id.tv_company_section_left)
        TextView mTvCompanySectionLeft;
        @BindView(R.id.tv_company_section)
        TextView mTvCompanySection;
        @BindView(R.id.layout_linear_company_section)
        LinearLayout mLayoutLinearCompanySection;
        @BindView(R.id.company_section_line)
        ViewLine mCompanySectionLine;
        @BindView(R.id.tv_company_work_left)
        TextView mTvCompanyWorkLeft;
        @BindView(R.id.tv_company_work)
        TextView mTvCompanyWork;
        @BindView(R.id.layout_linear_company_work)
        LinearLayout mLayoutLinearCompanyWork;
        @BindView(R.id.company_work_line)
        ViewLine mCompanyWorkLine;
        @BindView(R.id.tv_company_phone_left)
        TextView mTvCompanyPhoneLeft;
        @BindView(R.id.tv_company_phone)
        TextView mTvCompanyPhone;
        @BindView(R.id.layout_linear_company_phone)
        LinearLayout mLayoutLinearCompanyPhone;
        @BindView(R.id.company_phone_line)
        ViewLine mCompanyPhoneLine;
        @BindView(R.id.tv_company_email_left)
        TextView mTvCompanyEmailLeft;
        @BindView(R.id.tv_company_email)
        TextView mTvCompanyEmail;
        @BindView(R.id.layout_linear_company_email)
        LinearLayout mLayoutLinearCompanyEmail;

        public CompanyInformationViewHolder(View itemView) {
            super(itemView);
            // Binding must come before translate() and the styling below, because both use the
            // bound fields.
            ButterKnife.bind(this, itemView);
            translate();

            // Dark style: dividers go black, values go private_gray_eeeeee, labels and the header
            // private_gray_666666, and the header background private_gray_1b1b1b. The phone and
            // email values are left unchanged.
            if (isPrivate) {
                mCompanyPhoneLine.setBlackStyle();
                mCompanyLine.setBlackStyle();
                mCompanyNameLine.setBlackStyle();
                mCompanySexLine.setBlackStyle();
                mCompanySectionLine.setBlackStyle();
                mCompanyWorkLine.setBlackStyle();
                int gray_1 = ResourceUtils.getColor(R.color.private_gray_eeeeee);
                mTvCompany.setTextColor(gray_1);
                mTvCompanyName.setTextColor(gray_1);
                mTvCompanySection.setTextColor(gray_1);
                mTvCompanySex.setTextColor(gray_1);
                mTvCompanyWork.setTextColor(gray_1);

                int gray_2 = ResourceUtils.getColor(R.color.private_gray_666666);
                mTvCompanyMemberInfo.setTextColor(gray_2);
                mTvCompanyLeft.setTextColor(gray_2);
                mTvCompanyEmailLeft.setTextColor(gray_2);
                mTvCompanyNameLeft.setTextColor(gray_2);
                mTvCompanyPhoneLeft.setTextColor(gray_2);
                mTvCompanySectionLeft.setTextColor(gray_2);
                mTvCompanySexLeft.setTextColor(gray_2);
                mTvCompanyWorkLeft.setTextColor(gray_2);

                int gray_3 = ResourceUtils.getColor(R.color.private_gray_1b1b1b);
                mTvCompanyMemberInfo.setBackgroundColor(gray_3);
            }
        }

        /**
         * A value containing "*" counts as masked, and tapping it does nothing. For example,
         * "12**34" is ignored, while "123456" opens the phone dialog.
         */
        @OnClick({R.id.tv_company_phone,R.id.tv_company_email})
        public void onViewClicked(View v) {
            switch (v.getId()) {
                case R.id.tv_company_phone:
                    if (!mTvCompanyPhone.getText().toString().contains("*")){
                        telephone();
                    }
                    break;
                case R.id.tv_company_email:
                    if(!mTvCompanyEmail.getText().toString().contains("*")){
                        sendEmail();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvCompanyMemberInfo);
            Theme.translateTextView(mTvCompany);
            Theme.translateTextView(mTvCompanyLeft);

            Theme.translateTextView(mTvCompanyName);
            Theme.translateTextView(mTvCompanyNameLeft);

            Theme.translateTextView(mTvCompanySex);
            Theme.translateTextView(mTvCompanySexLeft);

            Theme.translateTextView(mTvCompanySection);
            Theme.translateTextView(mTvCompanySectionLeft);

            Theme.translateTextView(mTvCompanyWork);
            Theme.translateTextView(mTvCompanyWorkLeft);

            Theme.translateTextView(mTvCompanyPhone);
            Theme.translateTextView(mTvCompanyPhoneLeft);

            Theme.translateTextView(mTvCompanyEmail);
            Theme.translateTextView(mTvCompanyEmailLeft);

        }

        /**
         * The option labels come from string resources, and the item handler compares the chosen
         * name with the same resources. Renaming a resource keeps both in step. The email is
         * captured when the dialog opens, not when an item is chosen.
         */
        private void sendEmail() {
            final List<String> btnTexts = new ArrayList<>();
            btnTexts.add(mTvCompanyEmail.getContext().getString(R.string.friend_information_send_email));
            btnTexts.add(mTvCompanyEmail.getContext().getString(R.string.friend_information_copy_email));
            final String email = mTvCompanyEmail.getText().toString();

            // The list dialog is built on first use and then reused, possibly one that telephone
            // created.
            if (mMiddleListDialog == null) {
                mMiddleListDialog = MiddleListDialog
                        .build(mTvCompanyEmail.getContext())
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true);
            }
            mMiddleListDialog.setContent(btnTexts).show();
            // The listener is replaced on every open so it captures this holder's current email.
            mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(View view, String name, int position) {
                    mMiddleListDialog.dismiss();
                    if (mTvCompanyEmail.getContext().getString(R.string.friend_information_send_email).equals(name)) {
                        //发送邮件
                        try {
                            // ACTION_SENDTO with a mailto: URI targets mail apps. If no app
                            // handles it, startActivity throws, and the catch shows the
                            // not_email_client toast instead.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                            mTvCompanyEmail.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToast.toastMsg(R.string.not_email_client);
                        }
                    } else if (mTvCompanyEmail.getContext().getString(R.string.friend_information_copy_email).equals(name)) {
                        // 复制
                        copy(email);
                        // The copy option copies the email to the clipboard and confirms with a
                        // toast.
                        AppToast.toastMsg("已复制");
                    }
                }
            });
        }

        private void copy(String content) {
            // Single point for clipboard writes, used by both the phone and email flows.
            ClipboardUtils.copyText(content);
        }

        /**
         * The same act-or-copy choice as sendEmail, but it always builds a fresh list dialog and
         * stores it in the shared field.
         */
        private void telephone() {
            List<String> btnTexts = new ArrayList<>();
            btnTexts.add(mTvCompanyPhone.getContext().getString(R.string.friend_information_telephone));
            btnTexts.add(mTvCompanyPhone.getContext().getString(R.string.friend_information_copy_phone));
            final String phone = mTvCompanyPhone.getText().toString();

            mMiddleListDialog = MiddleListDialog
                    .build(mTvCompanyPhone.getContext())
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
            mMiddleListDialog.setContent(btnTexts).show();
            mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(View view, String name, int position) {
                    mMiddleListDialog.dismiss();
                    if (mTvCompanyPhone.getContext().getString(R.string.friend_information_telephone).equals(name)) {
                        // The confirmation dialog is built once. Its content is reset to the
                        // current number on every use.
                        if (mTelPhoneDialog == null) {
                            mTelPhoneDialog = DefaultDialog.build(mTvCompanyPhone.getContext())
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true);
                        }
                        mTelPhoneDialog.setContent(phone)
                                .setSureText("呼叫")
                                .show();
                        // The sure listener is reassigned each time so it dials the number
                        // captured for this opening.
                        mTelPhoneDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTelPhoneDialog.dismiss();
                                ((BaseRequestPermitActivity) v.getContext()).checkPermission(Manifest.permission.CALL_PHONE, 19, new ActionCall() {
                                    @Override
                                    public void action(boolean allowed) {
                                        if (allowed) {
                                            // Runs only when permission is granted. ACTION_DIAL
                                            // opens the dialer with the number filled in via a
                                            // tel: URI. A denial does nothing.
                                            mTvCompanyPhone.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // Permission errors are shown with the message the
                                        // permission helper supplies.
                                        AppToast.toastPermissionMsg(message);
                                    }
                                });
                            }
                        });

                    } else if (mTvCompanyPhone.getContext().getString(R.string.friend_information_copy_phone).equals(name)) {
                        // 复制
                        copy(phone);
                        // The copy option copies the raw displayed number and confirms with a
                        // toast.
                        AppToast.toastMsg("已复制");
                    }

                }
            });
        }
    }


    /**
     * The host screen calls this when it ends so that open dialogs are dismissed. Only the most
     * recent list dialog is reachable here, because telephone replaces the shared field.
     */
    public void onDestroy() {
        if (mTelPhoneDialog != null) {
            mTelPhoneDialog.dismiss();
        }
        if (mMiddleListDialog != null) {
            mMiddleListDialog.dismiss();
        }
    }
}
