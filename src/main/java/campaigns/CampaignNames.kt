package campaigns

/** The ad controllers and the connectivity feed, under the names the home screen gives them. */
typealias CampaignManager = app.ads2.InterstitialManager2
