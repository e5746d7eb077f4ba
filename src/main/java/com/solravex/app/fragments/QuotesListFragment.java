package com.solravex.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * The searchable frame list tab (MenuActivity's second tab). Only its name is used so far, as the
 * profile screens' log tag; the list it hosts comes with the menu.
 */
public class QuotesListFragment extends Fragment {
}
