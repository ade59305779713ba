/*
 * One implementation per command class: the servlet keys it by getCommandClass and returns
 * whatever handle gives back.
 */
package rs.zendenix.icmynet.view.framework.server.rpc;

import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Handles one command class on the server.
 */
public interface CommandHandler<C extends Command<R>, R extends Response> {

	Class<C> getCommandClass();

	R handle(C command);
}
