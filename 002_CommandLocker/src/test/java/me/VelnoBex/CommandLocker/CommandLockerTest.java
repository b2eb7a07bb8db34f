/*
 * Checks a CommandLocker that keeps its messages in CommandLocker.yml beside the locks and its
 * prefix in Settings.yml, through typed lines. Lines starting with <Name> are typed by that
 * player, and other lines are console commands. The console holds every permission and runs op,
 * though it is locked, with no password prompt. Settings changes are picked up by restarting with
 * start().
 */
package me.VelnoBex.CommandLocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.PluginTestCase;
import org.junit.jupiter.api.Test;

/** Console and player lines typed into the stand-in server with the plugin of target/classes. */
class CommandLockerTest extends PluginTestCase {

	@Test
	void enableWritesLockAndSettings() throws Exception {
		assertTrue(read("CommandLocker.yml").contains("op:\n  Password: '12345'"));
		// The messages are read from CommandLocker.yml here, not from a separate messages file.
		assertTrue(read("CommandLocker.yml").contains("WrongPasswordMessage: '&4That is the wrong password!'"));
		assertTrue(read("Settings.yml").contains("Prefix: '&0[&3CommandLocker&0]&f '"));
		assertTrue(read("Settings.yml").contains("BypassPermission: true"));
	}

	@Test
	void helpAndDenialWithoutPermission() throws Exception {
		assertTrue(type("cl help").contains("------    Commands    ------"));
		assertTrue(type("commandlocker").contains("------    Commands    ------"));
		// A non-operator gets the prefixed denial with & codes turned into § colours.
		assertEquals("[to Bob] §0[§3CommandLocker§0]§f You don't have enough permissions to use this command!\n",
				type("<Bob> /cl help"));
	}

	@Test
	void lockRefusesUnknownAndLockedCommands() throws Exception {
		assertTrue(type("cl lock nosuch 1").contains("That command doesn't exist!"));
		assertTrue(type("cl lock op 1").contains("That command is already locked!"));
		assertTrue(type("cl lock say 999").contains("Successfully locked Command: say with Password: 999!"));
		assertTrue(type("<Bob> /say hi").contains("Please enter the password!"));
		// Subcommands other than help also refuse non-operators.
		assertTrue(type("<Bob> /cl lock say 1").contains("You don't have enough permissions"));
	}

	@Test
	void setPasswordOnlyForALockedCommand() throws Exception {
		assertTrue(type("cl setpassword say 1").contains("The command has to be locked to change the password!"));
		assertTrue(type("cl setpassword op 777").contains("Successfully set password of Command: op"));
		// The new password replaces 12345 in the saved file.
		assertTrue(read("CommandLocker.yml").contains("Password: '777'"));
	}

	@Test
	void unlockOnlyALockedCommand() throws Exception {
		assertTrue(type("cl unlock op").contains("Successfully unlocked the command!"));
		assertTrue(type("cl unlock op").contains("The command isn't locked!"));
		// Once op is unlocked, Bob's /op runs with no prompt.
		assertEquals("[to Bob] Made Bob a server operator\n", type("<Bob> /op Bob"));
	}

	@Test
	void rightPasswordRunsTheCommandAsTyped() throws Exception {
		assertEquals("[to Bob] §4Please enter the password!\n", type("<Bob> /op Carl"));
		// The right password first confirms, and then the held /op Carl runs as typed.
		assertEquals("[to Bob] §aSuccessfully Unlocked!\n[to Bob] Made Carl a server operator\n", type("<Bob> 12345"));
		// The check uses endsWith because the prompt for /op Dan comes before the wrong-password
		// reply in the same output.
		assertTrue(type("<Bob> /op Dan", "<Bob> 1").endsWith("[to Bob] §4That is the wrong password!\n"));
		assertEquals("[Server] hi\n[to Bob] [Server] hi\n", type("<Bob> /say hi"));
	}

	@Test
	void prefixAndAliasHitTheLock() throws Exception {
		// A "bukkit:" prefix still reaches the locked op.
		assertTrue(type("<Bob> /bukkit:op Bob").contains("Please enter the password!"));
		type("cl lock commandlocker 5");
		// The lock on commandlocker also covers its alias cl.
		assertTrue(type("<Bob> /cl help").contains("Please enter the password!"));
	}

	@Test
	void bypassPermissionSkipsThePasswordOnlyWhileOn() throws Exception {
		// The console runs locked op without a password, making Alex an operator.
		type("op Alex");
		assertEquals("[to Alex] Made Carl a server operator\n", type("<Alex> /op Carl"));
		replace("Settings.yml", "BypassPermission: true", "BypassPermission: false");
		start(); // this version has no reload
		// Alex is made operator again after start(), since the Server object keeps its own
		// operator set.
		type("op Alex");
		assertTrue(type("<Alex> /op Dan").contains("Please enter the password!"));
	}
}
