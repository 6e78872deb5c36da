package app.ads

/** The InMobi callbacks' function types, under the names the dispatch task imports. */
typealias ActionProvider = function.ActionProvider
typealias AdRequest2 = app.adrequest.AdRequest2
