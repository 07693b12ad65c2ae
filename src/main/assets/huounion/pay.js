// The cashier page's script, loaded from the app's assets.
