package viewmodel

typealias IntentHandler = app.consent2.AppComponents
