package com.dravaria.bizz.settings.view;

import com.talvotra.model.Roster;
import com.dravaria.bizz.base.IBaseView;

import java.util.ArrayList;

/**
 * Includes the View related operations of Blocked contacts
 */

public interface IBlockedContacts extends IBaseView {
  /**
   * Receives the list of roster entries to display.
   */
  void showContacts(ArrayList<Roster> blockedContacts);

  void finish();

  /**
   * Switches the screen between its list modes.
   */
  void changeMode(short mode);
}
