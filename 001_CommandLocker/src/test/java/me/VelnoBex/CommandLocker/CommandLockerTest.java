/*
 * Drives the CommandLocker plugin through typed lines: a line like "<Bob> /op Carl" is player Bob
 * typing a command, and any other line is a console command, so each test checks the exact text
 * the plugin sends back. Bob, Carl and Dan are not operators and hold no permission, while the
 * console holds them all, so the same command can be checked from both sides. The tests assume the
 * files written on enable, where op is locked with password 12345 and "?" is permanently locked.
 * The edit helper rewrites a file and then runs cl reload so the plugin rereads it.
 */
package me.VelnoBex.CommandLocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.PluginTestCase;
import org.junit.jupiter.api.Test;

/** Console and player lines typed into the stand-in server with the plugin of target/classes. */
class CommandLockerTest extends PluginTestCase {

	/**
	 * Runs cl reload after the text replacement so that the changed setting takes effect in the
	 * running plugin before the next typed line.
	 */
	private void edit(String name, String from, String to) throws Exception {
		replace(name, from, to);
		type("cl reload");
	}

	@Test
	void enableWritesTheFourFiles() throws Exception {
		// The YAML is dumped in block style with two-space nesting, and the string 12345 is quoted
		// because it would otherwise read as a number, so the password shows as '12345' under op:.
		assertTrue(read("CommandLocker.yml").contains("op:\n  Password: '12345'"));
		assertTrue(read("CommandLocker.yml").contains("PermLocked:\n- '?'"));
		assertTrue(read("Settings.yml").contains("BypassPermission: true"));
		assertTrue(read("Messages.yml").contains("EnterPasswordMessage"));
		// Only the existence of Log.yml is checked here; its content is checked in
		// clearLogEmptiesTheLog.
		assertTrue(file("Log.yml").isFile());
	}

	@Test
	void helpForNoUnknownOrHelpArgumentsAndDenialWithoutPermission() throws Exception {
		assertTrue(type("cl help").contains("Command Locker - Commands with Description"));
		// Bare cl and an unknown argument give the same help as cl help, and commandlocker answers
		// like its alias cl.
		assertTrue(type("cl").contains("Command Locker - Commands with Description"));
		assertTrue(type("commandlocker foo").contains("Command Locker - Commands with Description"));
		// Bob is not an operator, so Player.hasPermission is false, and the denial carries the
		// Settings prefix with its & codes turned into § by translateAlternateColorCodes.
		assertEquals("[to Bob] §0[§3CommandLocker§0]§f You don't have enough permissions to use this command!\n",
				type("<Bob> /cl help"));
	}

	@Test
	void lockRefusesUnknownAndLockedCommands() throws Exception {
		assertTrue(type("cl lock nosuch 1").contains("That command doesn't exist!"));
		assertTrue(type("cl lock op 1").contains("That command is already locked!"));
		// Locking say saves the new entry at once, and a non-operator's /say is then held for the
		// password.
		assertTrue(type("cl lock say 999").contains("Successfully locked Command: say with Password: 999!"));
		assertTrue(read("CommandLocker.yml").contains("say:\n  Password: '999'"));
		assertTrue(type("<Bob> /say hi").contains("Please enter the password!"));
	}

	@Test
	void setPasswordOnlyForALockedCommand() throws Exception {
		assertTrue(type("cl setpassword say 1").contains("The command has to be locked to change the password!"));
		// The second line typed after op Alex is taken as the password, so 777 now lets the op
		// through.
		assertTrue(type("cl setpassword op 777").contains("Successfully set password of Command: op"));
		assertTrue(type("op Alex", "777").contains("Made Alex a server operator"));
	}

	@Test
	void unlockNormalAndPermanentLocks() throws Exception {
		assertTrue(type("cl unlock op").contains("Successfully unlocked the command! [Normal Lock]"));
		// Normal and permanent locks are removed by the same subcommand, and the reply names the
		// kind. Once op is unlocked, non-operator Bob can run it directly.
		assertTrue(type("cl unlock ?").contains("Successfully unlocked the command! [Permanent Lock]"));
		assertTrue(type("cl unlock op").contains("The command isn't locked!"));
		assertTrue(type("<Bob> /op Bob").contains("Made Bob a server operator"));
	}

	@Test
	void permLockUndoesTheNormalLockAndRefusesEveryone() throws Exception {
		String reply = type("cl permlock op");
		// op holds a normal lock, so permlock first removes it and then locks permanently.
		assertTrue(reply.contains("That command is already locked! Unlocking..."));
		assertTrue(reply.contains("Successfully Permanently Locked the Command!"));
		assertEquals("[to Bob] §4That command is locked!\n", type("<Bob> /op Bob"));
		assertEquals("§4That command is locked!\n", type("op Bob"));
		// A permanent lock refuses player and console alike, and 12345 no longer opens it.
		assertFalse(type("<Bob> /op Bob", "<Bob> 12345").contains("Made Bob"));
	}

	@Test
	void reloadRereadsTheFiles() throws Exception {
		// Only the text after the colour code is replaced, so the reply still starts with §4.
		replace("Messages.yml", "Please enter the password!", "Password, please");
		assertTrue(type("cl reload").contains("Successfully reloaded all configuration files!"));
		assertEquals("[to Bob] §4Password, please\n", type("<Bob> /op Bob"));
	}

	@Test
	void clearLogEmptiesTheLog() throws Exception {
		// Logging is off by default, so it is switched on first.
		edit("Settings.yml", "Log: false", "Log: true");
		type("op Alex", "nope");
		assertTrue(read("Log.yml").contains("[Console] got the wrong password. Command: op"));
		assertTrue(type("cl clearlog").contains("Successfully deleted the logs file!"));
		assertEquals("Log: []\n", read("Log.yml"));
		type("op Alex", "12345");
		// After clearlog the file holds an empty list, so the next attempt, here the right
		// password, becomes its first entry.
		assertTrue(read("Log.yml").startsWith("Log:\n- '[Console] got the right password. Command: op"));
	}

	@Test
	void playerIsAskedForTheLockedCommandOnly() throws Exception {
		assertEquals("[to Bob] §4Please enter the password!\n", type("<Bob> /op Carl"));
		// The password line is taken by the plugin and not broadcast as chat, and /op Carl is then
		// run as first typed.
		String reply = type("<Bob> 12345");
		assertTrue(reply.contains("[to Bob] §aSuccessfully Unlocked!"));
		assertTrue(reply.contains("[to Bob] Made Carl a server operator"));
		assertFalse(reply.contains("<Bob> 12345"));
		// A wrong password ends the wait, so the next /op Dan is asked for the password again.
		assertTrue(type("<Bob> /op Dan", "<Bob> 1").contains("[to Bob] §4That is the wrong password!"));
		assertTrue(type("<Bob> /op Dan").contains("Please enter the password!"));
		// Unlocked say broadcasts to the console and to every player who has typed a line so far,
		// here only Bob.
		assertEquals("[Server] hi\n[to Bob] [Server] hi\n", type("<Bob> /say hi"));
	}

	@Test
	void otherCasePrefixAndAliasHitTheLock() throws Exception {
		// The lock catches other letter case and a "minecraft:" prefix, which Server.getCommand
		// also resolves to op.
		assertTrue(type("<Bob> /OP Bob").contains("Please enter the password!"));
		assertTrue(type("<Bob> /minecraft:op Bob").contains("Please enter the password!"));
		// Locking commandlocker locks its alias cl too.
		type("cl lock commandlocker 5");
		assertTrue(type("<Bob> /cl help").contains("Please enter the password!"));
	}

	@Test
	void bypassPermissionSkipsThePasswordOnlyWhileOn() throws Exception {
		// Alex is made an operator through the console with the password, so he holds every
		// permission, the bypass one included.
		type("op Alex", "12345");
		assertEquals("[to Alex] Made Carl a server operator\n", type("<Alex> /op Carl"));
		edit("Settings.yml", "BypassPermission: true", "BypassPermission: false");
		assertTrue(type("<Alex> /op Dan").contains("Please enter the password!"));
		// With the bypass off, operator Alex is asked for the password like Bob.
		assertTrue(type("<Bob> /op Dan").contains("Please enter the password!"));
	}

	@Test
	void consoleTypesThePasswordOnItsNextLine() throws Exception {
		assertEquals("§4Please enter the password!\n", type("op Alex"));
		// The console's next line is taken as the password for its pending op Alex.
		assertEquals("§aSuccessfully Unlocked!\nMade Alex a server operator\n", type("12345"));
		type("op Bob");
		assertEquals("§4That is the wrong password!\n", type("1"));
		// The console's pending password does not carry over to Bob, whose /op Carl is still held.
		assertFalse(type("<Bob> /op Carl").contains("Made Carl"));
	}

	@Test
	void attemptsAreLoggedAndWrongOnesAlerted() throws Exception {
		// Alex types a chat line because Server.handle only adds a player once he has typed, and
		// only added players receive the alert.
		type("op Alex", "12345", "<Alex> hello");
		String reply = type("<Bob> /op Bob", "<Bob> 1");
		assertTrue(reply.contains("[to Alex] §0[§3CommandLocker§0]§f Bob has issued command: op and has gotten the wrong password!"));
		// Log is off by default, so Bob's attempt is not written until Log is turned on.
		assertFalse(read("Log.yml").contains("Bob"));
		edit("Settings.yml", "Log: false", "Log: true");
		type("<Bob> /op Bob", "<Bob> 1", "<Bob> /op Bob", "<Bob> 12345");
		assertTrue(read("Log.yml").contains("[Bob] got the wrong password. Command: op"));
		assertTrue(read("Log.yml").contains("[Bob] got the right password. Command: op"));
		edit("Settings.yml", "AlertOnWrong: true", "AlertOnWrong: false");
		// With AlertOnWrong off, Carl's wrong password sends Alex nothing.
		assertFalse(type("<Carl> /op Carl", "<Carl> 1").contains("[to Alex]"));
	}

	@Test
	void subcommandsDenyPlayersWithoutPermission() throws Exception {
		String denied = "You don't have enough permissions to use this command!";
		for (String line : new String[] { "lock say 1", "setpassword op 1", "unlock op", "permlock say", "reload", "clearlog" }) {
			assertTrue(type("<Bob> /cl " + line).contains(denied), line);
		}
		// The denied unlock op left op in CommandLocker.yml.
		assertTrue(read("CommandLocker.yml").contains("- op"));
		type("op Bob", "12345");
		// Once Bob is an operator, the permission check passes.
		assertFalse(type("<Bob> /cl unlock op").contains(denied));
	}
}
