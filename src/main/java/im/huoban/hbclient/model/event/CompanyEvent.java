/*
 * Bus event for company and department changes. The factories wrap the constructors, and the
 * String overload attaches an id as the payload. The codes are plain values and match is bitwise,
 * so an event of 3 also matches a mark of 1 or 2.
 */
package im.huoban.hbclient.model.event;

public class CompanyEvent extends BaseEvent {

    public static final int EVENT_COMPANY_INFO_CHANGE = 1;
    public static final int EVENT_DEPARTMENT_STAR_CHANGE = 2;
    public static final int EVENT_COMPANY_BASE_INFO_CHANGE = 3;

    public CompanyEvent(int event) {
        super(event);
    }

    public CompanyEvent(int event, Object object) {
        super(event, object);
    }

    public static CompanyEvent getCompanyEvent(int event) {
        return new CompanyEvent(event);
    }

    public static CompanyEvent getCompanyEvent(int event, String id) {
        return new CompanyEvent(event, id);
    }
}
