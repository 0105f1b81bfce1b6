/*
 * Translates a card-and-button message extension between socket protobuf messages and serializable
 * model objects. convert builds the model from a SocketBodyExtButtonOptions, keeping the detail
 * card only when SourceDetail.isValid passes and each top-level button only when
 * ButtonItem.isValid passes. reverse rebuilds the protobuf through builders, recursing into nested
 * buttons. The two enums map action and button types in both directions and fall back to their
 * None values for any value their switches do not list.
 */
package im.huoban.hbclient.model.message;

import android.text.TextUtils;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 卡片图文
public class BodyButtonExt implements Serializable
{
    /**
     * Always set by convert, even when the incoming type maps to TypeNone.
     */
    private ButtonType buttonType; // 按钮类型

    /**
     * Stays null when the incoming detail fails SourceDetail.isValid, so callers must null-check
     * it.
     */
    private SourceDetail detail; // 卡片部分，文字图文

    /**
     * Stays null, never an empty list, when the incoming options carry no items or none of them
     * pass ButtonItem.isValid.
     */
    private List<ButtonItem> items; // 按钮分组部分


    /**
     * Builds the model in three steps: type, then a filtered detail, then the filtered top-level
     * buttons.
     */
    public static BodyButtonExt convert(SocketProtocol.SocketBodyExtButtonOptions options)
    {
        BodyButtonExt ext = new BodyButtonExt();
        ext.setButtonType(ButtonType.convert(options.getButtonType()));
        if(options.getDetail() != null)
        {
            SourceDetail detail = SourceDetail.convert(options.getDetail());
            // A detail with only detailText counts as empty and is dropped, because isValid
            // ignores that field.
            if(detail.isValid())
            {
                ext.setDetail(detail);
            }
        }
        if(!EmptyUtils.isEmpty(options.getItemsList()))
        {
            ArrayList<ButtonItem> items = new ArrayList<>();
            // Only top-level buttons are filtered here; the children of a kept button are copied
            // by ButtonItem.convert without any validity check.
            for(SocketProtocol.SocketBodyGroupButtonItem groupButtonItem : options.getItemsList())
            {
                // Example: items titled "A" (OpenUrl with a url) and "" (OpenUrl) yield a
                // one-element list holding "A".
                if(ButtonItem.convert(groupButtonItem).isValid())
                {
                    items.add(ButtonItem.convert(groupButtonItem));
                }
            }
            // Leaving items unset when all are filtered out is what makes getItems return null
            // instead of an empty list.
            if(!EmptyUtils.isEmpty(items))
            {
                ext.setItems(items);
            }
        }
        return ext;
    }

    /**
     * Expects the button type to be set, since switching on a null enum in ButtonType.reverse
     * throws NullPointerException.
     */
    public static SocketProtocol.SocketBodyExtButtonOptions reverse(BodyButtonExt ext)
    {
        SocketProtocol.SocketBodyExtButtonOptions.Builder options = SocketProtocol.SocketBodyExtButtonOptions.newBuilder();
        options.setButtonType(ButtonType.reverse(ext.getButtonType()));
        // The detail is optional, so a null detail just leaves the protobuf field unset.
        if(ext.getDetail() != null)
        {
            options.setDetail(SourceDetail.reverse(ext.getDetail()));
        }
        if(!EmptyUtils.isEmpty(ext.getItems()))
        {
            // Buttons are written in list order, and each one's children are written recursively
            // by ButtonItem.reverse.
            for(ButtonItem buttonItem : ext.getItems())
            {
                options.addItems(ButtonItem.reverse(buttonItem));
            }
        }
        return options.build();
    }

    public ButtonType getButtonType()
    {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType)
    {
        this.buttonType = buttonType;
    }

    public SourceDetail getDetail()
    {
        return detail;
    }

    public void setDetail(SourceDetail detail)
    {
        this.detail = detail;
    }

    public List<ButtonItem> getItems()
    {
        return items;
    }

    public void setItems(List<ButtonItem> items)
    {
        this.items = items;
    }

    /**
     * Text-and-image card section; its string getters go through StringUtils.null2Empty before the
     * values reach the protobuf setters in reverse.
     */
    public static class SourceDetail implements Serializable
    {
        private String icon; // 卡片图标

        private String title; // 卡片标题

        private String tableIcon; // 卡片主体部分图标

        private String detailText;  // 卡片主体部分文字

        private String url; // 卡片地址


        public String getIcon()
        {
            return StringUtils.null2Empty(icon);
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getTitle()
        {
            return StringUtils.null2Empty(title);
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getDetailText()
        {
            return StringUtils.null2Empty(detailText);
        }

        public void setDetailText(String detailText)
        {
            this.detailText = detailText;
        }

        public String getTableIcon()
        {
            return StringUtils.null2Empty(tableIcon);
        }

        public void setTableIcon(String tableIcon)
        {
            this.tableIcon = tableIcon;
        }

        public String getUrl()
        {
            return StringUtils.null2Empty(url);
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        /**
         * Passes the raw url field to StringUtils.addUrlValue rather than getUrl, adding a
         * message_id parameter with the given message id.
         */
        public String getMessageUrl(String messageId)
        {
            return StringUtils.addUrlValue(url, "message_id", messageId);
        }

        /**
         * Copies all five strings as they are; filtering is left to the caller through isValid.
         */
        public static SourceDetail convert(SocketProtocol.SocketBodyExtDetail detail)
        {
            SourceDetail sourceDetail = new SourceDetail();
            sourceDetail.setIcon(detail.getIcon());
            sourceDetail.setTableIcon(detail.getTableIcon());
            sourceDetail.setTitle(detail.getTitle());
            sourceDetail.setDetailText(detail.getDetailText());
            sourceDetail.setUrl(detail.getUrl());
            return sourceDetail;
        }

        public static SocketProtocol.SocketBodyExtDetail reverse(SourceDetail detail)
        {
            SocketProtocol.SocketBodyExtDetail.Builder sourceDetail = SocketProtocol.SocketBodyExtDetail.newBuilder();
            sourceDetail.setIcon(detail.getIcon());
            sourceDetail.setTableIcon(detail.getTableIcon());
            sourceDetail.setTitle(detail.getTitle());
            sourceDetail.setDetailText(detail.getDetailText());
            sourceDetail.setUrl(detail.getUrl());
            return sourceDetail.build();
        }

        /**
         * A card counts as present if any of icon, table icon, title or url is non-empty;
         * detailText alone does not qualify.
         */
        public boolean isValid()
        {
            return !TextUtils.isEmpty(getIcon()) || !TextUtils.isEmpty(getTableIcon()) || !TextUtils.isEmpty(getTitle()) || !TextUtils.isEmpty(getUrl());
        }
    }

    /**
     * One button; it may hold nested child buttons, and a click can carry a message body.
     */
    public static class ButtonItem implements Serializable
    {
        private String title;  // 标题

        ActionType actionType;  // 动作类型

        private String rgb;  // 标题颜色

        private String url;  // 打开地址

        private List<ButtonItem> items;  // 子按钮

        private boolean disable;  // 是否禁用

        private CommonProtocol.CommonMessageJSONBody messageBody; // 点击动作携带的消息体

        /**
         * Recursive: each child is converted the same way, and children are never filtered, unlike
         * the top level in BodyButtonExt.convert.
         */
        public static ButtonItem convert(SocketProtocol.SocketBodyGroupButtonItem buttonItem)
        {
            ButtonItem item = new ButtonItem();
            item.setTitle(buttonItem.getTitle());
            item.setRgb(buttonItem.getRgb());
            item.setUrl(buttonItem.getUrl());
            item.setDisable(buttonItem.getDisable());
            item.setActionType(ActionType.convert(buttonItem.getActionType()));
            if(!EmptyUtils.isEmpty(buttonItem.getItemsList()))
            {
                ArrayList<ButtonItem> items = new ArrayList<>();
                for (SocketProtocol.SocketBodyGroupButtonItem childButtonItem : buttonItem.getItemsList())
                {
                    items.add(ButtonItem.convert(childButtonItem));
                }
                item.setItems(items);
            }
            // The message body is stored as the protobuf object itself, not mapped to a model
            // type.
            item.setMessageBody(buttonItem.getMessageBody());
            return item;
        }

        /**
         * Mirrors convert; the action type must be non-null because ActionType.reverse switches on
         * it.
         */
        public static SocketProtocol.SocketBodyGroupButtonItem reverse(ButtonItem item)
        {
            SocketProtocol.SocketBodyGroupButtonItem.Builder buttonItem = SocketProtocol.SocketBodyGroupButtonItem.newBuilder();
            buttonItem.setTitle(item.getTitle());
            buttonItem.setRgb(item.getRgb());
            buttonItem.setUrl(item.getUrl());
            buttonItem.setDisable(item.isDisable());
            buttonItem.setActionType(ActionType.reverse(item.getActionType()));
            if(!EmptyUtils.isEmpty(item.getItems()))
            {
                for(ButtonItem childItem : item.getItems())
                {
                    buttonItem.addItems(ButtonItem.reverse(childItem));
                }
            }
            // Guards the setter so a button without a message body leaves that field unset.
            if(item.getMessageBody() != null)
            {
                buttonItem.setMessageBody(item.getMessageBody());
            }
            return buttonItem.build();
        }

        public String getTitle()
        {
            return StringUtils.null2Empty(title);
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public ActionType getActionType()
        {
            return actionType;
        }

        public void setActionType(ActionType actionType)
        {
            this.actionType = actionType;
        }

        public String getRgb()
        {
            return StringUtils.null2Empty(rgb);
        }

        public void setRgb(String rgb)
        {
            this.rgb = rgb;
        }

        public String getUrl()
        {
            return StringUtils.null2Empty(url);
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        /**
         * Uses the raw url field, like SourceDetail.getMessageUrl, adding a message_id parameter.
         */
        public String getMessageUrl(String messageId)
        {
            return StringUtils.addUrlValue(url, "message_id", messageId);
        }

        public List<ButtonItem> getItems()
        {
            return items;
        }

        public void setItems(List<ButtonItem> items)
        {
            this.items = items;
        }

        public void setDisable(boolean disable)
        {
            this.disable = disable;
        }

        public boolean isDisable()
        {
            return disable;
        }

        public CommonProtocol.CommonMessageJSONBody getMessageBody()
        {
            return messageBody;
        }

        public void setMessageBody(CommonProtocol.CommonMessageJSONBody messageBody)
        {
            this.messageBody = messageBody;
        }

        /**
         * Reads the raw fields, not the getters. Example: title "OK" with OpenUrl and an empty url
         * and no children fails, while title "OK" with TypeClick and only a message body passes.
         * Any button with children passes whatever its action type.
         */
        public boolean isValid()
        {
            // title不空，并且有子项，或动作所需的url/消息体
            return !TextUtils.isEmpty(title)
                    && (!EmptyUtils.isEmpty(items)
                    || (actionType == ActionType.TypeClick && (!TextUtils.isEmpty(url) || messageBody != null))
                    || (actionType == ActionType.OpenUrl && !TextUtils.isEmpty(url)));
        }
    }

    /**
     * Model form of the protobuf action type; TypeNone also covers unknown values.
     */
    public enum ActionType
    {
        TypeNone,

        OpenUrl,

        TypeClick; // 可以点的

        /**
         * Any protobuf value not listed here falls through to TypeNone.
         */
        public static ActionType convert(CommonProtocol.CommonExtButtonActionType type)
        {
            switch (type)
            {
                case CommonExtButtonActionTypeNone:
                    return TypeNone;
                case CommonExtButtonActionTypeClick:
                    return TypeClick;
                case CommonExtButtonActionTypeOpenUrl:
                    return OpenUrl;
                default:
                    return TypeNone;
            }
        }

        /**
         * Maps back one to one; the default branch cannot be reached by a non-null value, since
         * all three constants are listed.
         */
        public static CommonProtocol.CommonExtButtonActionType reverse(ActionType type)
        {
            switch (type)
            {
                case TypeNone:
                    return CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeNone;
                case TypeClick:
                    return CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeClick;
                case OpenUrl:
                    return CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeOpenUrl;
                default:
                    return CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeNone;
            }
        }
    }

    /**
     * Model form of the protobuf button type that convert reads from the options.
     */
    public enum ButtonType
    {
        TypeNone,

        TypeDetail, // 卡片图文

        TypeGroup; // 按钮组

        /**
         * Protobuf values not listed here become TypeNone.
         */
        public static ButtonType convert(CommonProtocol.CommonExtButtonType type)
        {
            switch (type)
            {
                case CommonExtButtonTypeNone:
                    return TypeNone;
                case CommonExtButtonTypeGroup:
                    return TypeGroup;
                case CommonExtButtonTypeDetail:
                    return TypeDetail;
                default:
                    return TypeNone;
            }
        }

        public static CommonProtocol.CommonExtButtonType reverse(ButtonType type)
        {
            switch (type)
            {
                case TypeNone:
                    return CommonProtocol.CommonExtButtonType.CommonExtButtonTypeNone;
                case TypeGroup:
                    return CommonProtocol.CommonExtButtonType.CommonExtButtonTypeGroup;
                case TypeDetail:
                    return CommonProtocol.CommonExtButtonType.CommonExtButtonTypeDetail;
                default:
                    return CommonProtocol.CommonExtButtonType.CommonExtButtonTypeNone;
            }
        }
    }
}
