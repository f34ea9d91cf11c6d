Feature: Basket

  Scenario: Two books
    Given a basket of 2 books at 15
    Then the total is 30
