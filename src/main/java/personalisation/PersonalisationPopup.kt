package personalisation

typealias PersonalisationPopup = LineBinding
