package rs.zendenix.icmynet.view.framework.client.service.aa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;

/**
 * Marks a handler method that needs at least the given session level; the dispatcher refuses it
 * to a session below the lowest level listed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SecureMethod {
	SecurityLevel[] value();
}
