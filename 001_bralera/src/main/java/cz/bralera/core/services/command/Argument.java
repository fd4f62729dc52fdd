package cz.bralera.core.services.command;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Completion candidates for one argument position. A null permission shows them to everyone.
 */
public class Argument {

	private final ArrayList<String> arguments = new ArrayList<>();

	private String permission = null;

	public Argument(String... arguments) {
		this.arguments.addAll(Arrays.asList(arguments));
	}

	public Argument setPermission(String permission) {
		this.permission = permission;
		return this;
	}

	public ArrayList<String> getArguments() {
		return this.arguments;
	}

	public String getPermission() {
		return permission;
	}
}
