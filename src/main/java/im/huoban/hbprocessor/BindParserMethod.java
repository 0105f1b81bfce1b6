package im.huoban.hbprocessor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parser method with the protocol body classes it handles. SocketParse and DataInfoParse
 * look the annotated public methods up at runtime by reflection, matching a body's type to the
 * simple names of these classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BindParserMethod {

    Class<?>[] value();
}
