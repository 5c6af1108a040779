package app.callbacks2

import app.home.contract.NavigationController.NavigationItem

/**
 * The controller of a screen whose failures [ErrorConsumer] reports to its activity (kind 0 with the
 * mapped error's details, any other kind with the generic error text). No navigation item opens such
 * a screen in this tree, so it has no members of its own beyond [BaseNavigationFragment]'s.
 */
abstract class WalletController(navigationItem: NavigationItem) : BaseNavigationFragment(navigationItem)
