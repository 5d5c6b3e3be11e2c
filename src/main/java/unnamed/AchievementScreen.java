/*
 * Shows a two-tab achievement screen. The constructor splits the records from ConfigLoader into
 * unlocked and pending lists and stores them in static vectors, builds the tab row, and fills
 * listPanel with unlocked rows followed by pending rows. When tab 1 is chosen, onCallback either
 * rebuilds detailPanel from the static ranking vector or, while ranking is still null, shows the
 * loading indicator and starts a LoadTask. onSelect moves focus between the tab row and whichever
 * content panel is shown. The page state is static, so every instance of the screen shares it.
 */
package unnamed;

import java.util.Vector;

import app.game.GameCanvas;

/**
 * Screen with two tabs: tab 0 lists this player's achievement records, and tab 1 shows one page of
 * the ranking list loaded into the static ranking vector.
 */
public final class AchievementScreen extends MenuScreen {

	private Panel2 tabs; // 标题栏
	/**
	 * pageIndex starts at 1 with 10 rows per page; being static, the page reached is kept when the
	 * screen is rebuilt.
	 */
	private static int pageIndex = 1, pageSize = 10, totalCount, currentPage;

	public Panel2 listPanel;
	public Panel2 detailPanel;
	/**
	 * Starts at top and is advanced by itemHeight after the tab row is added, so both content
	 * panels are placed directly below the tabs.
	 */
	private int listTop = 0; // 内容区起点
	private int itemHeight = 25; // 标题栏高度

	/**
	 * Holds PlayerProfile entries; it stays null until loadRankingPage first runs, and onCallback
	 * uses that null to choose between loading and just rebuilding.
	 */
	public static Vector ranking;

	// 玩家成就
	public static Vector doneItems;
	// 潜在成就
	public static Vector pendingItems;

	public AchievementScreen() {
		state = 3;
		scrollTop = top;
		// The split runs only while either list is null, so later instances reuse the existing
		// lists without reading the records again.
		if (pendingItems == null || doneItems == null) {
			Vector records = ConfigLoader.getAchievementRecords();
			int size = records.size();
			pendingItems = new Vector();
			doneItems = new Vector();
			for (int i = 0; i < size; i++) {
				ScoreRecord r = (ScoreRecord) records.elementAt(i);
				if (r.unlocked) {
					doneItems.addElement(r);
				} else {
					pendingItems.addElement(r);
				}
			}

		}

		font = UiStyle.smallFont;

		listTop = top;
		// The tab row takes focus first and listPanel starts inactive, so onSelect routes the
		// first input to the tabs.
		tabs = addRow("我的成就", "成就排行", left, listTop, areaWidth, itemHeight, 0);
		tabs.listener = this;
		tabs.active = true;
		tabs.refresh();

		listTop += itemHeight;

		// 菜单列表
		buildListPanel();
		addItem(listPanel);
		listPanel.listener = this;
		listPanel.active = false;
		listPanel.refresh();

	}

	/**
	 * Creates a new detailPanel on every call, with one ItemRow per ranking profile showing the
	 * name, the achievement count and gameFeint; any earlier panel is simply replaced.
	 */
	private void buildDetailPanel() {
		// 可选窗体
		detailPanel = new ListContainer();
		detailPanel.listener = this;
		detailPanel.setWidth(contentWidth);
		detailPanel.active = false;
		detailPanel.setBounds(contentLeft, listTop, contentWidth, areaHeight - itemHeight - 25
				- 3);
		detailPanel.listener = this;
		// Needs ranking to be non-null; onCallback calls this only in the branch where ranking is
		// set.
		int size = ranking.size();
		for (int i = 0; i < size; i++) {
			PlayerProfile r = (PlayerProfile) ranking.elementAt(i);
			ItemRow listItem = new ItemRow();
			listItem.margin = 6;
			listItem.width = detailPanel.areaWidth;
			MenuList box = new MenuList();
			// The indent scales with screen width, e.g. 240 / 40 = 6 pixels.
			box.indent = (byte) (areaWidth / 40);
			box.spacingX = 6;
			box.spacingY = 6;
			box.lineLimit = 3;
			box.textFont = UiStyle.smallFont;
			box.showBorder = false;
			listItem.setContent(box);
			Component rankText = box.addTitle(r.name, 0);
			rankText.font = UiStyle.boldSmallFont;
			System.out.println(r.name);
			box.addLeadingIcon(new ImageSprite(ConfigLoader.scoreIcon));
			box.addCaption("已获得" + r.achieveCount + "个成就");
			box.addRightText(r.gameFeint + "", 0);
			listItem.setContent(box);
			detailPanel.add(listItem);
			listItem.setContent(box);
			box.active = false;
			box.setFocusIndex(0);

		}
		if (size == 0) {
			// With no profiles the panel gets a placeholder and no pager, so pager clicks can only
			// occur when there is at least one row.
			detailPanel.add(Painter.createEmptyView(detailPanel.areaWidth,  (byte) (areaWidth / 40)));
		} else {
			// The pager is built from totalCount and currentPage, both set by loadRankingPage.
			Painter.addPager(detailPanel, areaWidth, totalCount,
					currentPage);
		}
	}

	/**
	 * Unlocked rows are added before pending rows, so a row's index in listPanel counts through
	 * doneItems and then pendingItems.
	 */
	private void buildListPanel() {
		listPanel = new ListContainer();

		listPanel.setWidth(contentWidth);
		listPanel.active = false;
		listPanel.setBounds(contentLeft, listTop, contentWidth, areaHeight - itemHeight - 25
				- 3);
		listPanel.listener = this;

		// 列表选项
		int size = doneItems.size();
		for (int i = 0; i < size; i++) {
			ScoreRecord r = (ScoreRecord) doneItems.elementAt(i);
			ListCell item = new ListCell();
			item.padding = 6;
			item.highlight = true;
			item.setBackground(ConfigLoader.unlockedBackground);
			item.width = listPanel.areaWidth;
			MenuList c = new MenuList();
			c.indent = (byte) (areaWidth / 40);
			c.spacingX = 6;
			c.spacingY = 6;
			c.textFont = UiStyle.smallFont;
			c.showBorder = false;
			item.setContent(c);
			Component titleText = c.addTitle(r.title, 0);
			titleText.font = UiStyle.boldSmallFont;
			c.addIcon(new ImageSprite(ConfigLoader.scoreIcon));
			c.addText(r.score + "", 0);
			// On screens wider than 200 pixels the unlock time is right-aligned and its clock icon
			// is placed just left of it (text x minus icon width); narrower screens append the
			// icon and time after the score.
			if (areaWidth > 200) {
				Drawable arrow = new ImageSprite(ConfigLoader.timeIcon);
				c.addRightIcon(arrow);
				arrow.x = c.addRightText(Painter.formatValue(r.unlockTime), 0).x - arrow.width;
			} else {
				c.addIcon(new ImageSprite(ConfigLoader.timeIcon));
				c.addTrailingText(Painter.formatValue(r.unlockTime), 0);
			}
			c.active = false;
			c.setFocusIndex(0);
			item.setContent(c);

			listPanel.add(item);
			item.setContent(c);
		}
		int pendingSize = pendingItems.size();
		for (int i = 0; i < pendingSize; i++) {
			ScoreRecord r = (ScoreRecord) pendingItems.elementAt(i);
			// Pending rows use the locked background, tighter 2-pixel spacing and wrapped
			// description text in place of score and unlock time.
			ListCell item = new ListCell();
			item.highlight = true;
			item.setBackground(ConfigLoader.lockedBackground);
			item.width = listPanel.areaWidth;
			MenuList c = new MenuList();
			c.indent = (byte) (areaWidth / 40);
			c.spacingX = 2;
			c.spacingY = 2;
			c.textFont = UiStyle.smallFont;
			c.showBorder = false;
			item.setContent(c);
			Component titleText = c.addTitle(r.title, 0);
			titleText.font = UiStyle.boldSmallFont;

			Painter.addWrappedText( c, r.text, c.areaWidth, 0);
			item.setContent(c);

			listPanel.add(item);
			item.setContent(c);
			c.active = false;
			c.setFocusIndex(0);

		}
		// The placeholder appears only when both lists are empty.
		if (size + pendingSize == 0) {
			listPanel.add(Painter.createEmptyView(listPanel.areaWidth,  (byte) (areaWidth / 40)));
		}
	}

	public final void onCallback(Object sender, int eventId) {
		super.onCallback(sender, eventId);

		if (sender == tabs) {
			if (tabs.selectedIndex == 0) {
				// Both panels are removed first, so at most one content panel is in components.
				// Removing an element that is absent leaves the Vector unchanged.
				components.removeElement(detailPanel);
				components.removeElement(listPanel);
				// The list panel is rebuilt from the static lists on every switch to tab 0, with
				// focus cleared.
				buildListPanel();
				components.addElement(listPanel);
				if (detailPanel != null) {
					detailPanel.active = false;
			
				}
				listPanel.active = false;
				listPanel.setFocusIndex(-1);

			} else {
						// In this branch both panels are removed and neither is added back, so the
						// content area stays empty while the load runs.
						if (ranking == null) {
							components.removeElement(listPanel);
							components.removeElement(detailPanel);
							reloadPage();
						} else {
							components.removeElement(listPanel);
							components.removeElement(detailPanel);
							buildDetailPanel();
							components.addElement(detailPanel);
							detailPanel.active = false;
							if (listPanel != null) {
								listPanel.active = false;
					
							}
							detailPanel.setFocusIndex(-1);
						}
			}

		} else if (sender == detailPanel) {

			Drawable area = detailPanel.getSelected();
			// Type 0 is a ranking row. The selected index is used directly into ranking,
			// which relies on the rows being added first and in the same order.
			switch (area.actionType) {
			case 0:
				Navigation.selectedProfile = (PlayerProfile) ranking
						.elementAt((detailPanel).selectedIndex);
				Navigation.pageTitle = "成就排行";
				ConfigLoader.settings.nextScreen = 111;
				break;
			case 1:
				if (area instanceof ItemRow) {

					ItemRow row = (ItemRow) area;
					// The pressed pager button is identified by its label: "上一页" moves back a page
					// and any other label moves forward.
					if (((Drawable) row.content.items
							.elementAt((row.content).selectedIndex)).label
							.equals("上一页")) {
						// pageIndex is not bounded here. loadRankingPage replaces it with the
						// page the response reports.
						pageIndex--;
						reloadPage();
					} else {
						pageIndex++;
						reloadPage();
					}
				}
			}
		}
	}

	/**
	 * Shows the loading indicator, then starts a LoadTask that is given this screen.
	 */
	private void reloadPage() {
		ConfigLoader.showLoading();
		new LoadTask(this).start();
	}

	/**
	 * While the tabs have focus, action 6 hands focus to the selected tab's panel. In an active
	 * panel, action 1 on the first row returns focus to the tabs and clears that row's inner
	 * focus; any other input goes to the panel.
	 */
	public final void onSelect() {
		super.onSelect();
		if (tabs.active) {
			tabs.handleInput();
			switch (GameCanvas.instance.pressedAction) {
			case 6:
				if (tabs.selectedIndex == 0) {
					tabs.active = false;
					listPanel.active = true;
					listPanel.refresh();
					return;
				} else if (tabs.selectedIndex == 1) {
					tabs.active = false;
					detailPanel.active = true;
					detailPanel.refresh();
				}
			}
		} else if (listPanel != null && listPanel.active) {
			if (GameCanvas.instance.pressedAction == 1
					&& listPanel.selectedIndex == 0) {
				if (listPanel.getSelected() instanceof ListCell) {
					ListCell e = (ListCell) listPanel.getSelected();
					e.content.active = false;
					e.content
							.setFocusIndex(-1);
				}
				tabs.active = true;

				listPanel.active = false;
				listPanel.setFocusIndex(-1);
			} else {
				listPanel.handleInput();
			}
		} else if (detailPanel != null && detailPanel.active) {
			if (GameCanvas.instance.pressedAction == 1
					&& detailPanel.selectedIndex == 0) {
				if (detailPanel.getSelected() instanceof ListCell) {
					ListCell e = (ListCell) detailPanel.getSelected();
					e.content.active = false;
					e.content
							.setFocusIndex(-1);
				}
				tabs.active = true;

				detailPanel.active = false;
				detailPanel.setFocusIndex(-1);
			} else {
				detailPanel.handleInput();
			}
		}

	}

	/**
	 * Leaving the screen only sets the next screen id to 0.
	 */
	public final void onCancel() {
		ConfigLoader.settings.nextScreen = 0;
	}

	/**
	 * Requests page pageIndex of pageSize rows. Afterwards pageIndex and currentPage both equal
	 * ConfigLoader.currentPage.
	 */
	static void loadRankingPage() {
		ranking = ConfigLoader.loadRanking("-1",
				pageIndex, pageSize);
		totalCount = ConfigLoader.totalCount;
		pageIndex = currentPage = ConfigLoader.currentPage;
	}

	/**
	 * Builds detailPanel for the given screen but does not add it to the screen's components.
	 */
	static void refreshDetail(AchievementScreen a) {
		a.buildDetailPanel();
	}

}
