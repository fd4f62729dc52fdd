package cz.bralera.core.services.command;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Completion candidates for one argument position. A null permission shows them to everyone.
 */
public class Argument {

	private final ArrayList<String> arguments = new ArrayList<>();

	private String permission = null;

	private final ArrayList<String> beforeArguments = new ArrayList<>();

	public Argument(String... arguments) {
		this.arguments.addAll(Arrays.asList(arguments));
	}

	public Argument setPermission(String permission) {
		this.permission = permission;
		return this;
	}

	/**
	 * Offers the candidates only where the word before is one of these, ignoring case.
	 */
	public Argument addBeforeArgument(String... beforeArguments) {
		this.beforeArguments.addAll(Arrays.asList(beforeArguments));
		return this;
	}

	/**
	 * True when no before-arguments were added or the word is one of them.
	 */
	public boolean follows(String word) {
		return beforeArguments.isEmpty() || beforeArguments.stream().anyMatch(word::equalsIgnoreCase);
	}

	public ArrayList<String> getArguments() {
		return this.arguments;
	}

	public String getPermission() {
		return permission;
	}
}
