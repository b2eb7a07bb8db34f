/*
 * Checks a CommandLocker whose messages sit in CommandLocker.yml and whose prefix sits in
 * Settings.yml, through typed lines. Lines starting with <Name> are typed by that player, and
 * other lines are console commands. Here the console is asked for the password too, and types it
 * on its next line. Settings changes take effect only after start(), after which operators are set
 * again.
 */
package me.VelnoBex.CommandLocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.PluginTestCase;
import org.junit.jupiter.api.Test;

/** Console and player lines typed into the stand-in server with the plugin of target/classes. */
class CommandLockerTest extends PluginTestCase {

	@Test
	void enableWritesLockAndSettingsOf002() throws Exception {
		assertTrue(read("CommandLocker.yml").contains("op:\n  Password: '12345'"));
		assertTrue(read("CommandLocker.yml").contains("EnterPasswordMessage: '&4Please enter the password!'"));
		assertTrue(read("Settings.yml").contains("Prefix: '&0[&3CommandLocker&0]&f '"));
	}

	@Test
	void helpNoneAndDenialWithoutPermission() throws Exception {
		assertTrue(type("cl help").contains("------    Commands    ------"));
		assertTrue(type("cl").contains("------    Commands    ------"));
		// An unrecognised argument gets no reply at all, unlike bare cl and cl help.
		assertEquals("", type("cl none"));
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
		// The line after op Alex is the password, and the new 777 is accepted.
		assertTrue(type("op Alex", "777").contains("Made Alex a server operator"));
	}

	@Test
	void unlockOnlyALockedCommand() throws Exception {
		assertTrue(type("cl unlock op").contains("Successfully unlocked the command!"));
		assertTrue(type("cl unlock op").contains("The command isn't locked!"));
		assertEquals("[to Bob] Made Bob a server operator\n", type("<Bob> /op Bob"));
	}

	@Test
	void rightPasswordPassesTheCommandTypedOnce() throws Exception {
		assertEquals("[to Bob] §4Please enter the password!\n", type("<Bob> /op Carl"));
		assertEquals("[to Bob] §aSuccessfully Unlocked!\n[to Bob] Made Carl a server operator\n", type("<Bob> 12345"));
		// Each typed command needs its own password, so the next /op Dan is asked again after a
		// success.
		assertEquals("[to Bob] §4Please enter the password!\n", type("<Bob> /op Dan"));
		// The check uses endsWith because other output may come before the wrong-password reply.
		assertTrue(type("<Bob> 1").endsWith("[to Bob] §4That is the wrong password!\n"));
		assertEquals("[Server] hi\n[to Bob] [Server] hi\n", type("<Bob> /say hi"));
	}

	@Test
	void otherCaseAndPrefixHitTheLock() throws Exception {
		assertTrue(type("<Bob> /OP Bob").contains("Please enter the password!"));
		// Other letter case and a "minecraft:" prefix still hit the lock.
		assertTrue(type("<Bob> /minecraft:op Bob").contains("Please enter the password!"));
	}

	@Test
	void bypassPermissionSkipsThePasswordOnlyWhileOn() throws Exception {
		// Even the console must give 12345 to run op.
		type("op Alex", "12345");
		assertEquals("[to Alex] Made Carl a server operator\n", type("<Alex> /op Carl"));
		replace("Settings.yml", "BypassPermission: true", "BypassPermission: false");
		start(); // this version has no reload
		// After start() Alex is made operator again, with the password, since the new server knows
		// no operators.
		type("op Alex", "12345");
		assertTrue(type("<Alex> /op Dan").contains("Please enter the password!"));
	}

	@Test
	void consoleTypesThePasswordOnItsNextLine() throws Exception {
		assertEquals("§4Please enter the password!\n", type("op Alex"));
		assertEquals("§aSuccessfully Unlocked!\nMade Alex a server operator\n", type("12345"));
		type("op Bob");
		assertEquals("§4That is the wrong password!\n", type("1"));
		// The console's pending password does not carry over to Bob, whose /op Carl is still held.
		assertFalse(type("<Bob> /op Carl").contains("Made Carl"));
	}
}
