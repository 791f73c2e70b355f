/*
 * Watches the chronomatron, ultrasequencer and superpairs container screens on each client tick
 * and learns either the expected click order or the hidden rewards from the items shown. onTick
 * picks the task from the screen title and resets the shared static state when the task or the
 * container sync id changes. It then reads the phase from a status slot and passes the handler to
 * the reader for that game. renderSlotHighlight and onHandledScreenMouseClicked use the learned
 * sequences and the user's matched progress, and the superpairs getters put remembered rewards in
 * place of placeholders. A screen titled "…stakes" sets roundsNeeded, which later triggers a
 * one-time chat alert.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import ellalin.xenaddons.mixin.client.HandledScreenAccessor;
import ellalin.xenaddons.utils.ChatUtils;

@Environment(EnvType.CLIENT)
public final class ExperimentationTableSolverTracker {

	/**
	 * This is an index into the handler's slot list, not a slot id, and that item's name holds the
	 * chronomatron round.
	 */
	private static final int ROUND_STATUS_SLOT = 4;
	/**
	 * This is an index into the handler's slot list, and that item's name gives the phase read by
	 * readPhaseOrNull.
	 */
	private static final int PHASE_STATUS_SLOT = 49;

	/**
	 * NONE covers any screen whose title matches no game, and onTick answers it with a reset.
	 */
	private enum TaskType
	{
		NONE,
		CHRONOMATRON,
		ULTRASEQUENCER,
		SUPERPAIRS
	}

	/**
	 * READ applies while the status item says "remember the pattern", and REPLICATE applies while
	 * it shows a timer.
	 */
	private enum HelperPhase
	{
		READ,
		REPLICATE
	}

	/**
	 * getChronoColorOrNull recognises only these six names and maps any other item name to null.
	 */
	private enum ChronoColor
	{
		GREEN,
		LIME,
		PINK,
		CYAN,
		ORANGE,
		PURPLE
	}

	/**
	 * Captures the digits after "round:" in any case, so "Round: 7" gives 7.
	 */
	private static final Pattern ROUND_PATTERN = Pattern.compile("(?i)round:\\s*(\\d+)");
	/**
	 * Captures only amounts that end in k, so "12.5k Enchanting Exp" gives "12.5k" while "500
	 * Enchanting Exp" does not match.
	 */
	private static final Pattern ENCHANTING_XP_PATTERN = Pattern.compile("(?i)([\\d.]+k)\\s+enchanting\\s+exp");
	/**
	 * Matches lore such as "Chain of 12:" or "Series of 12:" and captures 12.
	 */
	private static final Pattern ROUNDS_NEEDED_PATTERN = Pattern.compile("(?i)(?:Chain|Series) of (\\d+):");

	/**
	 * The learned color order for the current chronomatron game grows by one color per round and
	 * is cleared only with the task data.
	 */
	private static final List<ChronoColor> hypixelChronomatronData = new ArrayList<>();
	/**
	 * Holds the colors clicked correctly in the current replicate pass, and its size is the index
	 * of the next expected color.
	 */
	private static final List<ChronoColor> userChronomatronProgress = new ArrayList<>();

	/**
	 * Holds slot ids in the ultrasequencer's numbered order, so index 0 is the slot numbered
	 * lowest.
	 */
	private static final List<Integer> hypixelUltrasequencerData = new ArrayList<>();
	/**
	 * Holds the slot ids clicked correctly so far, and its size is the position of the next
	 * expected click.
	 */
	private static final List<Integer> userUltrasequencerProgress = new ArrayList<>();

	/**
	 * Keeps the first stack copy seen for each ultrasequencer number, because putIfAbsent never
	 * replaces an existing entry.
	 */
	private static final Map<Integer, class_1799> ultrasequencerDyeMap = new HashMap<>();
	/**
	 * Maps a slot id to a copy of the reward that slot showed, and once an entry exists
	 * handleSuperpairsClick ignores that slot.
	 */
	private static final Map<Integer, class_1799> superpairsSlotMap = new HashMap<>();
	/**
	 * Holds slot ids that were clicked while still showing a placeholder, and they are rechecked
	 * each tick until a reward appears.
	 */
	private static final Set<Integer> superpairsSlotsToRead = new HashSet<>();

	private static boolean initialized = false;

	/**
	 * Acts as an edge trigger, so one color is recorded per flash and the next is recorded only
	 * after a tick with no lit items.
	 */
	private static boolean chronHasBeenEmpty = true;

	private static int currentChronomatronRound = 0;
	private static int currentUltraSequencerRound = 0;
	/**
	 * Position in hypixelChronomatronData that the next observed flash is expected to match.
	 */
	private static int chronomatronSequenceIndex = 0;

	/**
	 * Stays null until the status slot can be read, and highlighting and click blocking act only
	 * in REPLICATE.
	 */
	private static HelperPhase currentAddonPhase = null;
	private static TaskType currentTask = TaskType.NONE;

	/**
	 * Holds MIN_VALUE while no game screen is tracked, and onTick compares it with the handler's
	 * id to notice a newly opened container.
	 */
	private static int lastSyncId = Integer.MIN_VALUE;
	/**
	 * A value of -1 means no target is known; the stakes screen sets it, and the alert, a join or
	 * a disconnect clears it.
	 */
	private static int roundsNeeded = -1;
	private static boolean maxClicksAlertSent = false;

	/**
	 * Only static members exist, and the private constructor stops instances from being made.
	 */
	private ExperimentationTableSolverTracker()
	{
	}

	public static void init()
	{
		// Stops the tick and connection listeners from being registered twice, which would make
		// onTick run twice per tick.
		if (initialized)
		{
			return;
		}

		initialized = true;

		ClientTickEvents.END_CLIENT_TICK.register(ExperimentationTableSolverTracker::onTick);
		// Joining or leaving a server clears everything, including the stakes target that reset()
		// keeps.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> resetAll());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetAll());
	}

	private static void onTick(class_310 client)
	{
		if (!ExperimentationTableSolverModule.isActive())
		{
			return;
		}

		if (client == null || client.field_1724 == null)
		{
			return;
		}

		if (client.field_1755 instanceof class_465<?> screen)
		{
			String screenTitle = stripFormatting(screen.method_25440().getString());

			// The stakes screen returns without calling reset(), so roundsNeeded survives until
			// the game screen opens.
			if (screenTitle != null && screenTitle.trim().toLowerCase(Locale.ROOT).endsWith("stakes"))
			{
				readRoundsNeededFromStakes(screen.method_17577());
				return;
			}

			TaskType taskType = detectTaskType(screen);

			if (taskType == TaskType.NONE)
			{
				// Any other container, and also no container at all (below), drops the task data
				// but keeps roundsNeeded.
				reset();
				return;
			}

			class_1703 handler = screen.method_17577();

			if (handler == null)
			{
				return;
			}

			// A new task or a new handler sync id means a fresh game, so stale sequences and
			// remembered rewards are dropped before reading.
			if (taskType != currentTask || handler.field_7763 != lastSyncId)
			{
				resetTaskData();
				currentTask = taskType;
				lastSyncId = handler.field_7763;
			}

			if (currentTask == TaskType.SUPERPAIRS)
			{
				readSuperpairsSlots(handler);
				return;
			}

			// Keeps the previous tick's phase so readNextChronomatron can tell a phase change from
			// a steady phase.
			HelperPhase oldPhase = currentAddonPhase;
			currentAddonPhase = readPhaseOrNull(handler);

			// When no phase can be read, nothing is read and no alert is checked this tick.
			if (currentAddonPhase == null)
			{
				return;
			}

			if (currentTask == TaskType.CHRONOMATRON)
			{
				readNextChronomatron(handler, oldPhase);
			}

			if (currentTask == TaskType.ULTRASEQUENCER)
			{
				readUltrasequencer(handler);
			}

			// Runs after the readers, so it compares the round numbers from this tick.
			checkAndSendMaxClicksAlert();

			return;
		}

		reset();
	}

	/**
	 * Tints the slot's 16-pixel square only when highlighting is on, the phase is REPLICATE and a
	 * round of at least 1 has been read, and an argb of 0 means no tint.
	 */
	public static void renderSlotHighlight(class_332 context, class_1735 slot)
	{
		if (!ExperimentationTableSolverModule.isActive())
		{
			return;
		}

		ExperimentationTableSolverModule module = ExperimentationTableSolverModule.get();

		if (module == null || !module.highlightNextClick.getValue())
		{
			return;
		}

		if (slot == null || currentAddonPhase != HelperPhase.REPLICATE)
		{
			return;
		}

		int argb = 0;

		if (currentTask == TaskType.CHRONOMATRON && currentChronomatronRound >= 1)
		{
			argb = getChronomatronHighlightArgb(slot);
		}
		else if (currentTask == TaskType.ULTRASEQUENCER && currentUltraSequencerRound >= 1)
		{
			argb = getUltrasequencerHighlightArgb(slot);
		}

		if (argb != 0)
		{
			context.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, argb);
		}
	}

	/**
	 * Returns true only for a left or right click on a slot with an item, in REPLICATE, with
	 * preventMisclicks on and the sequence unfinished, when that slot is not the expected next
	 * one. Superpairs clicks are only recorded, when keepItemsVisible is on, and always return
	 * false.
	 */
	public static boolean onHandledScreenMouseClicked(class_465<?> screen, int button)
	{
		if (!ExperimentationTableSolverModule.isActive())
		{
			return false;
		}

		ExperimentationTableSolverModule module = ExperimentationTableSolverModule.get();

		if (module == null)
		{
			return false;
		}

		if (button != 0 && button != 1)
		{
			return false;
		}

		if (screen == null)
		{
			return false;
		}

		HandledScreenAccessor accessor = (HandledScreenAccessor) screen;
		class_1735 slot = accessor.getFocusedSlot();

		if (slot == null || !slot.method_7681())
		{
			return false;
		}

		if (currentTask == TaskType.SUPERPAIRS && module.keepItemsVisible.getValue())
		{
			handleSuperpairsClick(slot);
			return false;
		}

		if (!module.preventMisclicks.getValue())
		{
			return false;
		}

		if (currentAddonPhase != HelperPhase.REPLICATE)
		{
			return false;
		}

		if (currentTask == TaskType.CHRONOMATRON)
		{
			return handleChronomatronClick(slot);
		}

		if (currentTask == TaskType.ULTRASEQUENCER)
		{
			return handleUltrasequencerClick(slot);
		}

		return false;
	}

	/**
	 * Returns the remembered reward copy only while the slot still shows a placeholder, and null
	 * when any setting or task check fails or nothing is remembered for that slot id.
	 */
	public static class_1799 getSuperpairsVisualStack(class_1735 slot)
	{
		if (!ExperimentationTableSolverModule.isActive())
		{
			return null;
		}

		ExperimentationTableSolverModule module = ExperimentationTableSolverModule.get();

		if (module == null || !module.keepItemsVisible.getValue())
		{
			return null;
		}

		if (currentTask != TaskType.SUPERPAIRS)
		{
			return null;
		}

		if (slot == null || !slot.method_7681())
		{
			return null;
		}

		class_1799 currentStack = slot.method_7677();

		if (!isUnknownSuperpairsItem(currentStack))
		{
			return null;
		}

		class_1799 knownStack = superpairsSlotMap.get(slot.field_7874);

		return knownStack == null ? null : knownStack.method_7972();
	}

	/**
	 * Looks up the remembered stack even when the slot now shows the real item, and returns the
	 * first k-suffixed enchanting exp amount from its name, then from its lore lines in order, or
	 * null.
	 */
	public static String getSuperpairsOverlayText(class_1735 slot)
	{
		if (!ExperimentationTableSolverModule.isActive())
		{
			return null;
		}

		ExperimentationTableSolverModule module = ExperimentationTableSolverModule.get();

		if (module == null || !module.keepItemsVisible.getValue())
		{
			return null;
		}

		if (currentTask != TaskType.SUPERPAIRS)
		{
			return null;
		}

		if (slot == null)
		{
			return null;
		}

		class_1799 knownStack = superpairsSlotMap.get(slot.field_7874);

		if (knownStack == null || knownStack.method_7960())
		{
			return null;
		}

		String fromName = extractEnchantingXpText(knownStack.method_7964().getString());

		if (fromName != null)
		{
			return fromName;
		}

		class_9290 lore = knownStack.method_58694(class_9334.field_49632);

		if (lore == null || lore.comp_2400().isEmpty())
		{
			return null;
		}

		for (class_2561 line : lore.comp_2400())
		{
			String fromLore = extractEnchantingXpText(line.getString());

			if (fromLore != null)
			{
				return fromLore;
			}
		}

		return null;
	}

	/**
	 * Returns true for a click whose color differs from the next expected one, which includes
	 * items with no recognised color. A match is appended, so with [GREEN, PINK] learned and GREEN
	 * matched, only PINK returns false next. Once progress equals the learned length, every click
	 * returns false.
	 */
	private static boolean handleChronomatronClick(class_1735 slot)
	{
		if (userChronomatronProgress.size() == hypixelChronomatronData.size())
		{
			return false;
		}

		ChronoColor expected = hypixelChronomatronData.get(userChronomatronProgress.size());
		ChronoColor clicked = getChronoColorOrNull(slot.method_7677());

		if (clicked == expected)
		{
			userChronomatronProgress.add(clicked);
			return false;
		}

		return true;
	}

	/**
	 * Applies the same rule by slot id, so with data [13, 31, 22] and progress [13], only slot 31
	 * returns false and is appended.
	 */
	private static boolean handleUltrasequencerClick(class_1735 slot)
	{
		if (userUltrasequencerProgress.size() == hypixelUltrasequencerData.size())
		{
			return false;
		}

		int expectedSlot = hypixelUltrasequencerData.get(userUltrasequencerProgress.size());

		if (slot.field_7874 == expectedSlot)
		{
			userUltrasequencerProgress.add(slot.field_7874);
			return false;
		}

		return true;
	}

	/**
	 * Compares the slot's color with the next three learned colors after the user's progress,
	 * checking the nearest first because colors can repeat. Positions past the learned list give
	 * null and never match, and the method returns 0 for no tint.
	 */
	private static int getChronomatronHighlightArgb(class_1735 slot)
	{
		ChronoColor nextColor = getOrNull(hypixelChronomatronData, userChronomatronProgress.size());
		ChronoColor nextNextColor = getOrNull(hypixelChronomatronData, userChronomatronProgress.size() + 1);
		ChronoColor thirdColor = getOrNull(hypixelChronomatronData, userChronomatronProgress.size() + 2);
		ChronoColor slotColor = getChronoColorOrNull(slot.method_7677());

		if (slotColor == null)
		{
			return 0;
		}

		if (slotColor == nextColor)
		{
			return 0xA000FF00;
		}

		if (slotColor == nextNextColor)
		{
			return 0xA0FFAA00;
		}

		if (slotColor == thirdColor)
		{
			return 0xA0FF5555;
		}

		return 0;
	}

	/**
	 * Finds the slot's position in the learned order and tints it by distance from progress,
	 * giving fixed colors to the next three positions and no tint to slots that are already
	 * clicked or absent.
	 */
	private static int getUltrasequencerHighlightArgb(class_1735 slot)
	{
		int progress = userUltrasequencerProgress.size();
		int order = -1;

		for (int i = 0; i < hypixelUltrasequencerData.size(); i++)
		{
			if (hypixelUltrasequencerData.get(i) == slot.field_7874)
			{
				order = i;
				break;
			}
		}

		if (order < progress || order < 0)
		{
			return 0;
		}

		if (order == progress)
		{
			return 0xA000FF00;
		}

		if (order == progress + 1)
		{
			return 0xA0FFAA00;
		}

		if (order == progress + 2)
		{
			return 0xA0FF5555;
		}

		// Slots further ahead in the sequence fade out
		int distance = order - progress;
		// Distance is at least 3 here, so 3 gives alpha 37 and 4 gives 28, and from 5 on the floor
		// of 24 applies.
		int alpha = Math.max(24, 112 / distance);

		return (alpha << 24) | 0xff5555;
	}

	/**
	 * Records at most one color per flash of terracotta items, after the round number has been
	 * read and the phase rules allow it.
	 */
	private static void readNextChronomatron(class_1703 handler, HelperPhase oldPhase)
	{
		Integer readRound = readChronomatronRoundOrNull(handler);

		if (readRound == null)
		{
			return;
		}

		currentChronomatronRound = readRound;

		int hypixelSizeNow = hypixelChronomatronData.size();
		int userProgressSize = userChronomatronProgress.size();

		// Collects the distinct colors of lit terracotta items in slot order.
		List<ChronoColor> activeColors = new ArrayList<>();

		for (class_1735 slot : handler.field_7761)
		{
			if (slot == null || !slot.method_7681())
			{
				continue;
			}

			if (!isChronomatronReadItem(slot.method_7677()))
			{
				continue;
			}

			ChronoColor c = getChronoColorOrNull(slot.method_7677());

			if (c == null)
			{
				continue;
			}

			if (!activeColors.contains(c))
			{
				activeColors.add(c);
			}
		}

		if (activeColors.isEmpty())
		{
			chronHasBeenEmpty = true;
			return;
		}

		// The items are still lit from the same flash, which an earlier tick already handled.
		if (!chronHasBeenEmpty)
		{
			return;
		}

		chronHasBeenEmpty = false;

		ChronoColor clickedColor = null;

		// Takes the first lit color that equals the expected color at chronomatronSequenceIndex.
		// Past the end of the learned list, expected is null and the first lit color becomes the
		// new one. If nothing matches, the flash is skipped but the trigger stays used until an
		// empty tick.
		for (ChronoColor itemColor : activeColors)
		{
			ChronoColor expected = getOrNull(hypixelChronomatronData, chronomatronSequenceIndex);

			if (expected == null || itemColor == expected)
			{
				clickedColor = itemColor;
				break;
			}
		}

		if (clickedColor == null)
		{
			return;
		}

		// In REPLICATE a flash counts only right after a READ tick or while fewer colors are known
		// than the round number, and in READ it counts unless the previous tick was REPLICATE.
		boolean shouldReadLastReplicate = oldPhase == HelperPhase.READ || hypixelSizeNow < currentChronomatronRound;
		boolean isReadingReady = oldPhase == null || oldPhase == HelperPhase.READ;

		boolean shouldNotReadYet = switch (currentAddonPhase)
		{
			case READ -> !isReadingReady;
			case REPLICATE -> !shouldReadLastReplicate;
		};

		if (shouldNotReadYet)
		{
			return;
		}

		// When the index has passed every known color, the flash is the round's new color. With
		// [GREEN, PINK] learned, the GREEN and PINK flashes move the index to 2, and the third
		// flash is appended while index and user progress restart.
		if (chronomatronSequenceIndex == hypixelSizeNow)
		{
			hypixelChronomatronData.add(clickedColor);
			chronomatronSequenceIndex = 0;
			userChronomatronProgress.clear();
		}
		else
		{
			chronomatronSequenceIndex++;
		}
	}

	/**
	 * Returns null when the list is too short, the slot is empty, the name lacks "round:", or the
	 * digits overflow an int.
	 */
	private static Integer readChronomatronRoundOrNull(class_1703 handler)
	{
		if (handler.field_7761.size() <= ROUND_STATUS_SLOT)
		{
			return null;
		}

		class_1735 slot = handler.field_7761.get(ROUND_STATUS_SLOT);

		if (slot == null || !slot.method_7681())
		{
			return null;
		}

		String name = stripFormatting(slot.method_7677().method_7964().getString());
		Matcher m = ROUND_PATTERN.matcher(name);

		if (!m.find())
		{
			return null;
		}

		try
		{
			return Integer.parseInt(m.group(1));
		}
		catch (Exception ignored)
		{
			return null;
		}
	}

	/**
	 * Collects each slot whose stripped name is a whole integer, sorted by that number. The
	 * learned order is rebuilt only when the count equals the highest number seen and differs from
	 * the known length. With items 1 to 5 showing, the round is 5 and five entries replace the
	 * data, while fewer entries than the highest number leave it unchanged.
	 */
	private static void readUltrasequencer(class_1703 handler)
	{
		List<UltraSequencerSlot> ordered = new ArrayList<>();

		for (class_1735 slot : handler.field_7761)
		{
			if (slot == null || !slot.method_7681())
			{
				continue;
			}

			String strippedName = stripFormatting(slot.method_7677().method_7964().getString()).trim();

			if (strippedName.isEmpty())
			{
				continue;
			}

			Integer sequence = parseIntOrNull(strippedName);

			if (sequence == null)
			{
				continue;
			}

			// The round never goes down within a task, and only resetTaskData lowers it.
			currentUltraSequencerRound = Math.max(currentUltraSequencerRound, sequence);
			ultrasequencerDyeMap.putIfAbsent(sequence, slot.method_7677().method_7972());

			ordered.add(new UltraSequencerSlot(sequence, slot.field_7874));
		}

		ordered.sort(Comparator.comparingInt(a -> a.sequenceNumber));

		boolean isOld = currentUltraSequencerRound != ordered.size();
		boolean alreadyKnown = hypixelUltrasequencerData.size() == ordered.size();

		if (isOld || alreadyKnown)
		{
			return;
		}

		// Rebuilding also clears user progress, so matching restarts from the first slot of the
		// new order.
		hypixelUltrasequencerData.clear();
		userUltrasequencerProgress.clear();

		for (UltraSequencerSlot entry : ordered)
		{
			hypixelUltrasequencerData.add(entry.slotId);
		}
	}

	/**
	 * A placeholder queues the slot for later reading, and any other item is stored at once
	 * without the reward check. Slots that are already remembered are left alone.
	 */
	private static void handleSuperpairsClick(class_1735 slot)
	{
		if (slot == null || !slot.method_7681())
		{
			return;
		}

		int slotId = slot.field_7874;

		if (superpairsSlotMap.containsKey(slotId))
		{
			return;
		}

		class_1799 clicked = slot.method_7677();

		if (isUnknownSuperpairsItem(clicked))
		{
			superpairsSlotsToRead.add(slotId);
			return;
		}

		superpairsSlotMap.put(slotId, clicked.method_7972());
		superpairsSlotsToRead.remove(slotId);
	}

	/**
	 * Each tick stores every visible reward-like stack by slot id, replacing older copies, then
	 * retries queued slots by id and removes each one once it shows a reward.
	 */
	private static void readSuperpairsSlots(class_1703 handler)
	{
		for (class_1735 slot : handler.field_7761)
		{
			if (slot == null || !slot.method_7681())
			{
				continue;
			}

			int slotId = slot.field_7874;
			class_1799 stack = slot.method_7677();

			if (isUnknownSuperpairsItem(stack))
			{
				continue;
			}

			if (!isSuperpairsRewardLike(stack))
			{
				continue;
			}

			superpairsSlotMap.put(slotId, stack.method_7972());
			superpairsSlotsToRead.remove(slotId);
		}

		if (superpairsSlotsToRead.isEmpty())
		{
			return;
		}

		Iterator<Integer> it = superpairsSlotsToRead.iterator();

		while (it.hasNext())
		{
			int slotId = it.next();
			class_1735 slot = findSlotById(handler, slotId);

			if (slot == null || !slot.method_7681())
			{
				continue;
			}

			class_1799 stack = slot.method_7677();

			if (isUnknownSuperpairsItem(stack) || !isSuperpairsRewardLike(stack))
			{
				continue;
			}

			superpairsSlotMap.put(slotId, stack.method_7972());
			it.remove();
		}
	}

	/**
	 * Counts any name ending in "?" or starting with one of the click prompts, after stripping,
	 * trimming and lower-casing, and returns false for null or empty stacks and blank names.
	 */
	private static boolean isUnknownSuperpairsItem(class_1799 stack)
	{
		if (stack == null || stack.method_7960())
		{
			return false;
		}

		String s = stripFormatting(stack.method_7964().getString());

		if (s == null)
		{
			return false;
		}

		String low = s.trim().toLowerCase(Locale.ROOT);

		if (low.isEmpty())
		{
			return false;
		}

		if (low.equals("?"))
		{
			return true;
		}

		if (low.endsWith("?"))
		{
			return true;
		}

		if (low.startsWith("click any button"))
		{
			return true;
		}

		if (low.startsWith("click a second button"))
		{
			return true;
		}

		if (low.startsWith("click a sec"))
		{
			return true;
		}

		return low.startsWith("next button");
	}

	/**
	 * First rejects status and prompt items by name, then accepts a k-suffixed enchanting exp
	 * amount or any reward keyword, where " xp" needs its leading space.
	 */
	private static boolean isSuperpairsRewardLike(class_1799 stack)
	{
		if (stack == null || stack.method_7960())
		{
			return false;
		}

		String name = stripFormatting(stack.method_7964().getString());

		if (name == null || name.isBlank())
		{
			return false;
		}

		String low = name.toLowerCase(Locale.ROOT);

		if (low.contains("remaining clicks"))
		{
			return false;
		}

		if (low.contains("remember the pattern"))
		{
			return false;
		}

		if (low.contains("timer:"))
		{
			return false;
		}

		if (low.contains("round:"))
		{
			return false;
		}

		if (low.contains("click any button"))
		{
			return false;
		}

		if (low.contains("click a second button"))
		{
			return false;
		}

		if (low.contains("next button"))
		{
			return false;
		}

		if (extractEnchantingXpText(name) != null)
		{
			return true;
		}

		return low.contains("enchanted book")
			|| low.contains("experience bottle")
			|| low.contains("guardian")
			|| low.contains("instant find")
			|| low.contains("gained +")
			|| low.contains(" xp");
	}

	/**
	 * Returns the captured amount, such as "12.5k", or null for null input or no match.
	 */
	private static String extractEnchantingXpText(String raw)
	{
		String name = stripFormatting(raw);

		if (name == null)
		{
			return null;
		}

		Matcher matcher = ENCHANTING_XP_PATTERN.matcher(name);

		if (!matcher.find())
		{
			return null;
		}

		return matcher.group(1);
	}

	/**
	 * Searches linearly by slot id, unlike the list-position reads of the status slots, and
	 * returns null if the id is absent.
	 */
	private static class_1735 findSlotById(class_1703 handler, int slotId)
	{
		if (handler == null)
		{
			return null;
		}

		for (class_1735 slot : handler.field_7761)
		{
			if (slot != null && slot.field_7874 == slotId)
			{
				return slot;
			}
		}

		return null;
	}

	/**
	 * "timer:" is checked first, so a name holding both texts gives REPLICATE and any other name
	 * gives null.
	 */
	private static HelperPhase readPhaseOrNull(class_1703 handler)
	{
		if (handler == null || handler.field_7761.size() <= PHASE_STATUS_SLOT)
		{
			return null;
		}

		class_1735 slot = handler.field_7761.get(PHASE_STATUS_SLOT);

		if (slot == null || !slot.method_7681())
		{
			return null;
		}

		String phaseText = stripFormatting(slot.method_7677().method_7964().getString());

		if (phaseText == null)
		{
			return null;
		}

		String low = phaseText.toLowerCase(Locale.ROOT);

		if (low.contains("timer:"))
		{
			return HelperPhase.REPLICATE;
		}

		if (low.contains("remember the pattern"))
		{
			return HelperPhase.READ;
		}

		return null;
	}

	/**
	 * Uses the first stake option that is neither practice nor blocked and has a round-count line.
	 * If slot 24 is blocked and slot 23 shows "Series of 12:", the result is 12.
	 */
	private static void readRoundsNeededFromStakes(class_1703 handler)
	{
		if (handler == null)
		{
			return;
		}

		int newRounds = -1;

		// Check the stake options from the highest tier down
		for (int slotId = 24; slotId >= 20; slotId--)
		{
			class_1735 slot = findSlotById(handler, slotId);

			if (slot == null || !slot.method_7681())
			{
				continue;
			}

			List<String> lore = getLoreLines(slot.method_7677());

			if (lore.isEmpty())
			{
				continue;
			}

			// A practice slot reached before any number stops the scan and leaves -1.
			boolean practice = lore.stream().anyMatch(line -> line.contains("Practice mode has no rewards"));

			if (practice)
			{
				newRounds = -1;
				break;
			}

			boolean blocked = lore.stream().anyMatch(line ->
				line.contains("Enchanting level too low!") || line.contains("Not enough experience!"));

			if (blocked)
			{
				continue;
			}

			// Searches the lore from the bottom, so the last matching line wins, and an unparsable
			// number ends the search for that slot.
			for (int i = lore.size() - 1; i >= 0; i--)
			{
				String line = stripFormatting(lore.get(i));

				if (line == null)
				{
					continue;
				}

				Matcher m = ROUNDS_NEEDED_PATTERN.matcher(line);

				if (!m.find())
				{
					continue;
				}

				try
				{
					newRounds = Integer.parseInt(m.group(1));
					break;
				}
				catch (Exception ignored)
				{
					break;
				}
			}

			if (newRounds != -1)
			{
				break;
			}
		}

		// Assigns the value even when it is -1, so a stakes screen with no usable option clears an
		// earlier target, and the alert flag is re-armed every time.
		roundsNeeded = newRounds;
		maxClicksAlertSent = false;
	}

	/**
	 * Chronomatron alerts when its round exceeds roundsNeeded and ultrasequencer when its round
	 * reaches it, so a target of 12 fires at rounds 13 and 12. Clearing roundsNeeded afterwards
	 * stops repeats until another stakes screen is read.
	 */
	private static void checkAndSendMaxClicksAlert()
	{
		if (roundsNeeded < 0 || maxClicksAlertSent)
		{
			return;
		}

		boolean done = false;

		if (currentTask == TaskType.CHRONOMATRON)
		{
			done = currentChronomatronRound > roundsNeeded;
		}
		else if (currentTask == TaskType.ULTRASEQUENCER)
		{
			done = currentUltraSequencerRound > roundsNeeded - 1;
		}

		if (!done)
		{
			return;
		}

		ChatUtils.info("You have reached the maximum extra Superpairs clicks from this add-on!");
		maxClicksAlertSent = true;
		roundsNeeded = -1;
	}

	/**
	 * Matches by prefix on the stripped, lower-cased title, so text after the game name does not
	 * matter.
	 */
	private static TaskType detectTaskType(class_465<?> screen)
	{
		String title = stripFormatting(screen.method_25440().getString());

		if (title == null)
		{
			return TaskType.NONE;
		}

		String low = title.toLowerCase(Locale.ROOT);

		if (low.startsWith("chronomatron"))
		{
			return TaskType.CHRONOMATRON;
		}

		if (low.startsWith("ultrasequencer"))
		{
			return TaskType.ULTRASEQUENCER;
		}

		if (low.startsWith("superpairs"))
		{
			return TaskType.SUPERPAIRS;
		}

		return TaskType.NONE;
	}

	/**
	 * Tests the text form of the stack's item for "terracotta", and only such items count as lit
	 * in readNextChronomatron.
	 */
	private static boolean isChronomatronReadItem(class_1799 stack)
	{
		String id = String.valueOf(stack.method_7909());
		return id.contains("terracotta");
	}

	/**
	 * Needs an exact match on the stripped, trimmed, lower-cased name, so "Light Green" or an
	 * empty stack gives null.
	 */
	private static ChronoColor getChronoColorOrNull(class_1799 stack)
	{
		if (stack == null || stack.method_7960())
		{
			return null;
		}

		String name = stripFormatting(stack.method_7964().getString());

		if (name == null)
		{
			return null;
		}

		return switch (name.trim().toLowerCase(Locale.ROOT))
		{
			case "green" -> ChronoColor.GREEN;
			case "lime" -> ChronoColor.LIME;
			case "pink" -> ChronoColor.PINK;
			case "cyan" -> ChronoColor.CYAN;
			case "orange" -> ChronoColor.ORANGE;
			case "purple" -> ChronoColor.PURPLE;
			default -> null;
		};
	}

	/**
	 * Returns null for any text that is not a plain integer, so "7" gives 7 and "7." gives null.
	 */
	private static Integer parseIntOrNull(String text)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (Exception ignored)
		{
			return null;
		}
	}

	/**
	 * Removes a section sign or ampersand plus one code character, so "§aGreen" becomes "Green"
	 * and "&l" in plain text is removed as well.
	 */
	private static String stripFormatting(String input)
	{
		if (input == null)
		{
			return null;
		}

		return input.replaceAll("(?i)[\u00a7&][0-9A-FK-OR]", "");
	}

	/**
	 * Returns an empty immutable list for a stack with no lore, otherwise each line's text with
	 * codes stripped.
	 */
	private static List<String> getLoreLines(class_1799 stack)
	{
		class_9290 lore = stack.method_58694(class_9334.field_49632);

		if (lore == null || lore.comp_2400().isEmpty())
		{
			return List.of();
		}

		List<String> out = new ArrayList<>();

		for (class_2561 line : lore.comp_2400())
		{
			out.add(stripFormatting(line.getString()));
		}

		return out;
	}

	/**
	 * Clears the task, the sync id and the per-game data but keeps roundsNeeded and the alert
	 * flag.
	 */
	private static void reset()
	{
		currentTask = TaskType.NONE;
		lastSyncId = Integer.MIN_VALUE;
		resetTaskData();
	}

	private static void resetAll()
	{
		reset();
		roundsNeeded = -1;
		maxClicksAlertSent = false;
	}

	/**
	 * Puts every per-game field back to its starting value, and it runs on a task change, on a new
	 * container and through reset().
	 */
	private static void resetTaskData()
	{
		hypixelChronomatronData.clear();
		userChronomatronProgress.clear();
		hypixelUltrasequencerData.clear();
		userUltrasequencerProgress.clear();
		ultrasequencerDyeMap.clear();
		superpairsSlotMap.clear();
		superpairsSlotsToRead.clear();

		chronHasBeenEmpty = true;
		currentChronomatronRound = 0;
		currentUltraSequencerRound = 0;
		chronomatronSequenceIndex = 0;
		currentAddonPhase = null;
	}

	/**
	 * Returns null for any index outside the list, negative included, so callers can look past the
	 * end safely.
	 */
	private static <T> T getOrNull(List<T> list, int index)
	{
		if (index < 0 || index >= list.size())
		{
			return null;
		}

		return list.get(index);
	}

	private record UltraSequencerSlot(int sequenceNumber, int slotId)
	{
	}
}
